/*
 * Shows the group photo chooser. Take a photo and pick from album are always listed, and a third
 * remove option is added when the group has a nonzero icon or photoChanged is set. The chosen
 * index goes to the activity's dialogClickListener.
 */
package gs.molo.moloapp.group;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import molo.appr.R;

final class PhotoOptionsClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    PhotoOptionsClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ArrayList options = new ArrayList();
        options.add(this.activity.getResources().getString(R.string.talking_Photo));
        options.add(this.activity.getResources().getString(R.string.select_From_Album2));
        // && binds tighter than ||, so photoChanged alone adds the remove option even when
        // groupInfo is null.
        if(this.activity.groupInfo != null && (this.activity.groupInfo.getIcon() != 0) || (this.activity.photoChanged)) {
            options.add(this.activity.getResources().getString(R.string.delete_Use_Img));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.self);
        // The position of each item in this array is the which value the listener receives.
        builder.setItems(((CharSequence[])options.toArray(new String[options.size()])), this.activity.dialogClickListener);
        builder.setNeutralButton(this.activity.getResources().getString(R.string.cancel), null);
        builder.show();
    }
}
