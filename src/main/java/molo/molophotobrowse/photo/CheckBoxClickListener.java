/*
 * Toggles a grid photo's selection when its check box is tapped. The photo's position comes from
 * the box's view tag. Unselecting clears its flag, index and path, and lowers a count. Selecting
 * does the reverse, but only while the selected-path list is below
 * PhotoListActivity.maxImageNumber. At the limit, a dialog states the limit instead of selecting.
 * After every tap, including the limit case, the activity's selection counter is refreshed.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class CheckBoxClickListener implements android.view.View.OnClickListener {

    final PhotoGridAdapter adapter;

    CheckBoxClickListener(PhotoGridAdapter photogridadapter) {
        super();
        adapter = photogridadapter;
    }

    @Override
    public final void onClick(View view) {
        PhotoGridAdapter.startClickAnimation(view);
        // The tag is the Integer position that PhotoGridAdapter.getView stores on the check box,
        // so it indexes photoGroup.thumbnails directly.
        int i = ((Integer) view.getTag()).intValue();
        ImageView imageview = (ImageView) view;
        if (((MediaInfo) adapter.photoGroup.thumbnails.get(i)).selected) {
            ((MediaInfo) adapter.photoGroup.thumbnails.get(i)).selected = false;
            imageview.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
            // Boxing with Integer.valueOf makes this call remove(Object), which drops the stored
            // index value rather than the element at position i.
            adapter.photoGroup.mediaItems.remove(Integer.valueOf(i));
            adapter.selectedPaths.remove(((MediaInfo) adapter.photoGroup.thumbnails.get(i)).path);
            // When albumIndex equals viewMode, the count kept on the photo's source album changes,
            // found through the photo's index field. Otherwise the count of the group shown in the
            // grid changes.
            if (adapter.activity.albumIndex == PhotoActivity.viewMode) {
                ((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.photoGroup.thumbnails.get(i)).index)).count--;
            } else {
                adapter.photoGroup.count--;
            }
        } else if (adapter.selectedPaths.size() < PhotoListActivity.maxImageNumber) {
            ((MediaInfo) adapter.photoGroup.thumbnails.get(i)).selected = true;
            imageview.setImageResource(R.drawable.imagedetail_top_select_btn_down);
            adapter.photoGroup.mediaItems.add(Integer.valueOf(i));
            adapter.selectedPaths.add(((MediaInfo) adapter.photoGroup.thumbnails.get(i)).path);
            if (adapter.activity.albumIndex == PhotoActivity.viewMode) {
                ((AlbumInfo) adapter.activity.albums.get(((MediaInfo) adapter.photoGroup.thumbnails.get(i)).index)).count++;
            } else {
                adapter.photoGroup.count++;
            }
        } else {
            // Reached only for an unselected photo when selectedPaths already holds maxImageNumber
            // entries, for example 20 of 20 with the default limit. The limit number is formatted
            // into the message.
            AlertDialogPanel alertdialogpanel = new AlertDialogPanel(adapter.activity, adapter.activity);
            String s = OfflineService.instance.getString(R.string.send_limit_count);
            alertdialogpanel.setMessage(String.format(s, new Object[]{
                    Integer.valueOf(PhotoListActivity.maxImageNumber)
            }));
            // The confirm button closes the activity's shared dialog through
            // DismissDialogListener.
            alertdialogpanel.setConfirmListener(new DismissDialogListener(this));
            adapter.activity.dialog.setContentView(alertdialogpanel.getPanel());
            adapter.activity.dialog.show();
        }
        // Runs on all three branches, so the counter also matches the selection after a refused
        // pick.
        adapter.activity.updateSelectCount();
    }
}
