/*
 * Acts on the head-picture choice by index. Index 0 starts the camera writing to the file at
 * AppConfig.refreshToken. Index 1 opens the gallery screen with Type 11. Index 2 shows loading and
 * asks the self manager to clear the head picture.
 */
package molo.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import molo.appr.OfflineService;
import molo.app.util.AppConfig;
import molo.gallery.MultimediaDetailActivity;

final class ProfilePhotoDialogListener implements DialogInterface.OnClickListener {

    final SettingsProfileActivity activity;

    ProfilePhotoDialogListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (which) {
            case 0: // 拍照
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT
                            , FileProvider.getUriForFile(OfflineService.instance
                            , OfflineService.instance.getPackageName() + ".fileprovider"
                            , new File(AppConfig.refreshToken)));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.refreshToken)));
                }
                // Request code 7 for the camera and 1 for the gallery tell the two results apart.
                activity.activity.startActivityForResult(intent, 7);
                break;
            case 1: // 从相册选择
                intent = new Intent();
                intent.setClass(activity.activity, MultimediaDetailActivity.class);
                intent.putExtra("Type", 11);
                activity.activity.startActivityForResult(intent, 1);
                break;
            case 2: // 删除头像
                activity.showLoading();
                OfflineService.getModel().selfManager.requestHeadClear();
                break;
        }
    }

}
