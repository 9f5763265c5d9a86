/*
 * Handles the pager's send button. If at least one path is selected, it removes pending
 * selections, sets result 1 with the paths on activity.activity and finishes the pager. Otherwise
 * it shows a hint toast.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class SendClickListener implements android.view.View.OnClickListener {

    final MyViewPagerActivity activity;

    SendClickListener(MyViewPagerActivity myviewpageractivity) {
        super();
        activity = myviewpageractivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.btn_send:
                if (activity.selectedPaths.size() > 0) {
                    // This runs before the list is put into the intent, so the returned paths
                    // reflect the removal.
                    activity.removePendingSelections();
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
                    activity.activity.setResult(1, intent);
                    activity.finish();
                    return;
                } else {
                    String s = OfflineService.instance.getString(R.string.hint_no_select_photo);
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, s, 1).show();
                    return;
                }
        }
    }
}
