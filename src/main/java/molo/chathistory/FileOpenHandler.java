/*
 * Handler callback for FileDetailActivity that turns the codes posted by FileLoadRunnable into UI
 * actions. Code 1 hides the progress bar, and code 2 shows a missing-file toast and finishes the
 * screen. Codes 3 to 11 carry the prepared file in msg.obj and open it in another app through an
 * ACTION_VIEW intent, with a MIME type chosen by the code. Code 12 hands a video to the in-app
 * player, and code 13 decodes an image into the activity's own image view.
 */
package molo.chathistory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.chat.MsgVideoInfo;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;

final class FileOpenHandler implements Handler.Callback {

	/**
	 * Every case reads this activity's views and fields, and cases 2 to 12 also use its activity
	 * field as the host.
	 */
	final FileDetailActivity activity;

	FileOpenHandler(FileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		// A code without a case matches nothing and is still reported as handled.
		switch (msg.what) {
			case 1 :
				activity.progressBar.setVisibility(View.GONE);
				break;

			case 2 :
				// failed
				Toast.makeText(activity.activity, activity.getString(R.string.hint_message_file_miss), Toast.LENGTH_SHORT).show();
				// Finishing closes the detail screen, since no file is available to show.
				activity.activity.finish();
				break;

			case 3 : {
				// video
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File)parameters[0]);
					// The authority is the package name plus ".fileprovider", which must match a
					// FileProvider declared for the app.
					intent.setDataAndType(contentUri,"video/*");
					// Without this flag the receiving app could not read the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					// Older releases accept a plain file URI, which needs no permission grant.
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "video/*");
				}


				// Request code 1 is shared by every external viewer launched in cases 3 to 11.
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 4 : {
				// mp3
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName()+ ".fileprovider", (File) parameters[0]);
					intent.setDataAndType(contentUri, "audio/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "audio/*");
				}

				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 5 : {
				// image
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					// Images here go to an external viewer; code 13 is the in-app image path.
					intent.setDataAndType(contentUri, "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "image/*");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 6 : {
				// text
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					intent.setDataAndType(contentUri, "text/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "text/*");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 7 : {
				// apk
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					// The package-archive type lets the system's package installer handle the
					// .apk.
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "application/vnd.android.package-archive");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 8 : {
				// msword
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					// Both .doc and .docx open with the msword type.
					intent.setDataAndType(contentUri, "application/msword");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "application/msword");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 9 : {
				// pdf
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					intent.setDataAndType(contentUri, "application/pdf");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "application/pdf");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 10 : {
				// xls
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					// Both .xls and .xlsx use the ms-excel type.
					intent.setDataAndType(contentUri, "application/vnd.ms-excel");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "application/vnd.ms-excel");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 11 : {
				// other file type
				Object[] parameters = (Object[]) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//provider权限
					Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider", (File) parameters[0]);
					intent.setDataAndType(contentUri, "application/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				} else {
					intent.setDataAndType(Uri.fromFile((File) parameters[0]), "application/*");
				}
				activity.activity.startActivityForResult(intent, 1);
			}
			break;

			case 12 : {
				// Type 6 messages skip copying and go to the in-app player, which gets the folder,
				// stored name, real name and size from fileExtra.
				Intent intent = new Intent(activity.activity, MediaPlayViewActivity.class);
				// The cast to MsgVideoInfo relies on FileLoadRunnable posting code 12 only when
				// msgType is 6.
				final MsgVideoInfo video = (MsgVideoInfo) activity.fileExtra;
				intent.putExtra("dictionary", "" + video.dir);
				intent.putExtra("fileName", "" + video.fileName);
				intent.putExtra("trueName", video.realName);
				intent.putExtra("fileSize", video.fileSize);
				// Request code 2 keeps the player's result apart from the external viewers' code
				// 1.
				activity.activity.startActivityForResult(intent, 2);
				activity.progressBar.setVisibility(View.GONE);
			}
			break;

			case 13 : {
				// image
				String fullFileName = DataManager.userDataDir + "/person/" + activity.fileExtra.getDestinationDirectory() + "/" + activity.fileExtra.getFileName();

				// The path is the same stored-name path that FileLoadRunnable builds, and decoding
				// is scaled to the screen width and height held by OfflineService.
				Bitmap bitmap = BitmapUtils.decodeFileScaled(fullFileName, OfflineService.screenWidth, OfflineService.screenHeight);

				activity.imageView.setImageBitmap(bitmap);
				activity.imageView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
			}
			break;
		}

		// Returning true tells the Handler that the message was consumed, so its own handleMessage
		// is not called.
		return true;
	}
}
