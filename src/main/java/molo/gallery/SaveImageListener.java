/*
 * When the save button is clicked and the current page reports loaded, copies that page's photo
 * into the device's media store. The local path is rebuilt from the message the same way the
 * adapter builds it, and the copy is named after the file name plus .jpg. On success it shows a
 * toast, sends a media-scan broadcast and calls RoomLoader.requestShow.
 */
package molo.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.room.RoomLoader;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.model.DataManager;

import java.io.File;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.ChatMessageConverter;
import molo.app.util.AppUtils;

final class SaveImageListener implements View.OnClickListener {

    final ChatPhotoDetailActivity activity;

    SaveImageListener(ChatPhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (activity.adapter.isCurrentLoaded()) {

            try {
                // Used only for the toast text; the default is the external storage root plus
                // /moLoApp.
                String savePath = (String) AppUtils.getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
                // currentPosition is kept up to date by PhotoPageChangeListener.
                BaseMessage dbMessage = (BaseMessage) activity.images.get(activity.currentPosition);
                MsgRecord message = ChatMessageConverter.toChatData(dbMessage);
                IFileMsgExtra extra = (IFileMsgExtra) message.extraInfo;
                String sourcePath = DataManager.userDataDir + "person/" + extra.getDestinationDirectory() + "/" + extra.getFileName();
                String destinationPath = AppUtils.copyToMediaStore(sourcePath, extra.getFileName() + ".jpg");

                // An empty result means the copy produced no file, which is reported with the
                // download-failure toast.
                if (!destinationPath.equals("")) {

                    Toast.makeText(activity, String.format(OfflineService.instance.getString(R.string.your_Img_Save_To), savePath), Toast.LENGTH_LONG).show();

                    File imageFile = new File(destinationPath);
                    Uri imageUri = Uri.fromFile(imageFile);
                    // From API level N, a file URI in an intent can raise FileUriExposedException,
                    // so a content URI from the app's FileProvider is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(OfflineService.instance,
                                OfflineService.instance.getPackageName() + ".fileprovider", imageFile);
                    }
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
                    activity.sendBroadcast(intent);
                    RoomLoader.requestShow((Context) activity);

                } else
                    Toast.makeText(activity, OfflineService.instance.getString(R.string.download_Fail), Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                // Any failure, such as a message whose extra is not a file extra, only prints a
                // stack trace; no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
