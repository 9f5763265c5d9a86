/*
 * Acts on the index chosen in the shortcut icon dialog. Index 0 starts the camera writing to the
 * file at AppConfig.refreshToken. Index 1 opens MultimediaDetailActivity to pick an image. Index 2
 * discards the custom icon and falls back to a default drawable. The first two start activities
 * for result with request codes 2 and 1, so their results come back to the owner's
 * onActivityResult.
 */
package molo.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.gallery.MultimediaDetailActivity;

final class PhotoOptionDialogListener implements DialogInterface.OnClickListener {

    final CreateShortCutActivity owner;

    PhotoOptionDialogListener(CreateShortCutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case 0://take photo
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri prI = FileProvider.getUriForFile(OfflineService.instance,
                            OfflineService.instance.getPackageName() + ".fileprovider", new File(AppConfig.refreshToken));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, prI);
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.refreshToken)));
                }
                owner.startActivityForResult(cameraIntent,2);
                break;
            case 1://choose from album
                Intent i = new Intent();
                i.setClass(owner, MultimediaDetailActivity.class);
                i.putExtra("Type", 11);
                owner.startActivityForResult(i, 1);
                break;
            case 2://delete
                // The temp file is deleted only if it exists, and tempIconPath is cleared before
                // being set to a marker below.
                File deleteTemp = new File(owner.tempIconPath);
                if (deleteTemp.exists()) {
                    deleteTemp.delete();
                }
                owner.tempIconPath = "";

                // roomType 2 selects the group default drawable and the GROUP marker; any other
                // value selects the person default and SINGLE.
                if (owner.room.roomType == 2) {
                    owner.iconBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.icon_group_default);
                    owner.tempIconPath = "GROUP";
                } else {
                    owner.iconBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.icon_person_default);
                    owner.tempIconPath = "SINGLE";
                }

                owner.iconView.setImageBitmap(owner.iconBitmap);
                break;
        }
    }
}
