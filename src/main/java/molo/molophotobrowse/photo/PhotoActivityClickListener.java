/*
 * Routes clicks on the photo screen's controls by view id. Cancel and album both go back. The
 * selected tab retitles the screen, sets albumIndex to ALL_ALBUMS and swaps tab styles. It then
 * shows the empty layout when nothing is chosen, or rebuilds the grid from the selections. Send
 * returns the selected paths as result 1, or shows a hint dialog when there are none.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

final class PhotoActivityClickListener implements android.view.View.OnClickListener {

    final PhotoActivity activity;

    PhotoActivityClickListener(PhotoActivity photoactivity) {
        super();
        activity = photoactivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default:
                return;

            case R.id.tv_cancel:
                activity.goBack();
                return;

            case R.id.btn_album:
                activity.goBack();
                return;

            case R.id.btn_selected:
                activity.titleText.setText(OfflineService.instance.getString(R.string.selected_img));
                activity.albumIndex = PhotoActivity.ALL_ALBUMS;
                // The selected tab is disabled and the album tab enabled, so only the inactive tab
                // can be pressed.
                activity.selectedButton.setEnabled(false);
                activity.albumButton.setEnabled(true);
                activity.selectedButton.setBackgroundResource(R.drawable.btn_down_bar_select_back_down);
                activity.selectedButton.setTextColor(activity.getResources().getColor(R.color.tab_back_color));
                activity.albumButton.setBackgroundResource(R.drawable.btn_down_bar_album_back_down);
                activity.albumButton.setTextColor(activity.getResources().getColor(R.color.friend_status_color));
                if (activity.selectedPaths.size() == 0) {
                    // 4 and 0 are View.INVISIBLE and View.VISIBLE: the grid hides and the
                    // empty-state layout shows.
                    activity.gridView.setVisibility(4);
                    activity.registeredLayout.setVisibility(0);
                    return;
                } else {
                    // The media map is rebuilt first, then the adapter re-reads the selected-path
                    // list and is reattached to the grid.
                    activity.buildMediaMap();
                    activity.photoAdapter.reloadSelectedPaths();
                    activity.gridView.setAdapter(activity.photoAdapter);
                    return;
                }

            case R.id.btn_send:
                if (activity.selectedPaths.size() > 0) {
                    // The path list is added to the intent this activity was started with, so the
                    // caller's own extras come back too.
                    Intent intent = activity.getIntent();
                    intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", activity.selectedPaths);
                    activity.setResult(1, intent);
                    activity.finish();
                    return;
                } else {
                    AlertDialogPanel alertdialogpanel = new AlertDialogPanel(activity, activity);
                    alertdialogpanel.setMessage(activity.getString(R.string.hint_no_select_photo));
                    activity.dialog.setContentView(alertdialogpanel.getPanel());
                    activity.dialog.show();
                    return;
                }
        }
    }
}
