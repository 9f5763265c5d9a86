/*
 * Builds the head-picture choices and opens the picker. The delete entry is added only when
 * getHeadCT() is non-zero. The entry order must match the indices ProfilePhotoDialogListener
 * handles: 0 camera, 1 album, 2 delete.
 */
package molo.setting;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class ProfilePhotoClickListener implements View.OnClickListener {

    final SettingsProfileActivity activity;

    ProfilePhotoClickListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (OfflineService.getModel().selfManager.getUserInfo().getHeadCT() != 0) {
            activity.dialogItems = new String[]{activity.getString(R.string.talking_Photo)
                    , activity.getString(R.string.select_From_Album2), activity.getString(R.string.delete_Use_Img)};
        } else {
            activity.dialogItems = new String[]{activity.getString(R.string.talking_Photo)
                    , activity.getString(R.string.select_From_Album2)};
        }
        activity.showHeadPicker();
    }

}
