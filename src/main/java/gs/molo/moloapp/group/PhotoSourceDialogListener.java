/*
 * Acts on the choice made in the group photo chooser. Index 0 launches the camera with its output
 * directed to a file, and index 1 opens the album screen with Type 11; both return results to the
 * activity under request codes 6 and 2. Index 2 clears photoChanged, deletes the user's _tmp and
 * _stmp images and, in modes 3 and 4, resets the group image to the default drawable.
 */
package gs.molo.moloapp.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gallery.MultimediaDetailActivity;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
    final CreateGroupActivity activity;

    PhotoSourceDialogListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case 0: {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if(Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(OfflineService.instance, OfflineService.instance.getPackageName() + ".fileprovider",
                                                                 new File(AppConfig.refreshToken));
                    // output is the extra key the camera app reads for the capture destination.
                    intent.putExtra("output", contentUri);
                } else {
                    intent.putExtra("output", Uri.fromFile(new File(AppConfig.refreshToken)));
                }

                this.activity.self.startActivityForResult(intent, 6);
                break;
            }
            case 1: {
                Intent intent = new Intent();
                intent.setClass(this.activity.self, MultimediaDetailActivity.class);
                intent.putExtra("Type", 11);
                this.activity.self.startActivityForResult(intent, 2);
                break;
            }
            case 2: {
                this.activity.photoChanged = false;
                this.activity.showLoading();
                String moloid = String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid());
                File fileTmp = new File(FileUtils.getImagePath(moloid, moloid + "_tmp"));
                File fileSTmp = new File(FileUtils.getImagePath(moloid, moloid + "_stmp"));
                // Each temp file is deleted only if present, so removing a photo that was never
                // picked is harmless.
                if(fileTmp.exists()) {
                    fileTmp.delete();
                }

                if(fileSTmp.exists()) {
                    fileSTmp.delete();
                }

                // Only mode 4 sets pendingSave; mode 3 just resets the preview image.
                if(this.activity.mode == 4 || this.activity.mode == 3) {
                    if(this.activity.mode == 4) {
                        this.activity.pendingSave = true;
                    }

                    this.activity.groupImage.setImageResource(R.drawable.icon_group_default);
                    this.activity.dismissLoading();
                }

                return;
            }
        }
    }
}
