/*
 * Handles the two-item action dialog for a file or video message. Choice 0 opens the content and
 * choice 1 copies it to the media store with a toast. sendState 6 is treated as a video with
 * MsgVideoInfo and 4 as a file with MsgFileInfo. Any other state, or any other choice, does
 * nothing. Every path is built as userDataDir plus person, then dir and file name, and must pass
 * isInPersonDir before it is used.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgFileInfo;
import molo.DataStructure.chat.MsgVideoInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;
import gs.molo.moloapp.model.DataManager;

final class FileActionDialogListener implements DialogInterface.OnClickListener {
	final ChatHistoryActivity activity;
	final MsgRecord message;

	FileActionDialogListener(ChatHistoryActivity ctx, MsgRecord msg) {
		activity = ctx;
		message = msg;
	}

	/**
	 * Resolves both paths canonically, so ".." segments and links are resolved first. It then
	 * requires the file to sit strictly below the person directory. A path such as person/../x, or
	 * the directory itself, returns false, and an IOException also gives false.
	 */
	private static boolean isInPersonDir(File file) {
		try {
			String base = new File(DataManager.userDataDir + "person/").getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		switch (which) {
			case 0: {
				if (message.sendState == 6) {
					MsgVideoInfo video = (MsgVideoInfo) message.extraInfo;
					File videoFile = new File(
							DataManager.userDataDir + "person/"
									+ video.dir + "/"
									+ video.fileName);
					if (!isInPersonDir(videoFile)) {
						// When the check fails, opening stops here without any message to the
						// user.
						break;
					}
					// The file and its display name are stored on the activity for later save-as
					// steps.
					activity.self.captureFile = videoFile;
					activity.self.saveFileName = video.realName;

					i.putExtra("dictionary", "" + video.dir);
					i.putExtra("fileName", "" + video.fileName);
					i.putExtra("trueName", video.realName);
					i.putExtra("fileSize", video.fileSize);
					i.setClass(activity.self,
							MediaPlayViewActivity.class);
					// A negative request code delivers no result back, so this acts like a plain
					// start.
					activity.self.startActivityForResult(i, -1);
				} else if (message.sendState == 4) {
					MsgFileInfo file = (MsgFileInfo) message.extraInfo;
					File storedFile = new File(
							DataManager.userDataDir + "person/"
									+ file.dir + "/" + file.fileName);
					// The file is opened from its destination directory, which can differ from
					// file.dir. Both locations must pass the check.
					String dir = "" + ((IFileMsgExtra) message.extraInfo)
							.getDestinationDirectory();
					File targetFile = new File(DataManager.userDataDir
							+ "/person/" + dir + "/"
							+ file.fileName);
					if (!isInPersonDir(storedFile) || !isInPersonDir(targetFile)) {
						break;
					}
					activity.self.captureFile = storedFile;
					activity.self.saveFileName = file.realName;
					File f = new File(DataManager.userDataDir
							+ "/person/" + dir + "/"
							+ activity.self.saveFileName);
					File openFile = new File(DataManager.userDataDir
							+ "/person/" + dir + "/"
							+ file.fileName);
					// The MIME type comes from the display name (realName), while the opened file
					// uses the stored fileName.
					String mimeType = AppUtils.getMimeType(f);
					i.setAction(android.content.Intent.ACTION_VIEW);
					//檢測Android版本
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", openFile);
						i.setDataAndType(contentUri, mimeType);
						i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						i.setDataAndType(Uri.fromFile(openFile), mimeType);
					}
					activity.self.startActivity(i);
				}
				break;
			}
			case 1: {
				// SDPath is only used as text in the success toast.
				String SDPath = Environment.getExternalStorageDirectory().getPath() + "/moLoApp";
				if (message.sendState == 6) {
					MsgVideoInfo video = (MsgVideoInfo) message.extraInfo;
					String videoPath = DataManager.userDataDir
							+ "person/" + video.dir
							+ "/" + video.fileName;
					// A path that fails the check skips the copy, and the empty result then shows
					// the failure toast.
					String destination = isInPersonDir(new File(videoPath))
							? AppUtils.copyToMediaStore(videoPath,
									String.valueOf(video.realName))
							: "";
					if (!destination.equals("")) {
						Toast.makeText(
								activity.self,
								String.format(
										OfflineService.instance
												.getString(R.string.your_Img_Save_To),
										SDPath), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								activity.self,
								OfflineService.instance.getString(R.string.download_Fail),
								Toast.LENGTH_LONG).show();
					}
				} else if (message.sendState == 4) {
					MsgFileInfo file = (MsgFileInfo) message.extraInfo;
					String filePath = DataManager.userDataDir
							+ "person/" + file.dir
							+ "/" + file.fileName;
					// Same check and empty-result handling as the video branch.
					String destination = isInPersonDir(new File(filePath))
							? AppUtils.copyToMediaStore(filePath,
									String.valueOf(file.realName))
							: "";
					if (!destination.equals("")) {
						Toast.makeText(
								activity.self,
								String.format(
										OfflineService.instance
												.getString(R.string.your_Img_Save_To),
										SDPath), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								activity.self,
								OfflineService.instance.getString(R.string.download_Fail),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	}
}
