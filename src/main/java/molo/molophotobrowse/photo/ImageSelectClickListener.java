/*
 * Toggles selection of the photo shown in the pager, using the activity's current position.
 * Unselecting clears its flag, index and path, and lowers a count. Selecting does the reverse, but
 * only while the path count is below maxImageNumber and the position is not in itemViews.
 * Otherwise a dialog opens: the img_broken message if the position is in itemViews, else the limit
 * message. The activity's counter is updated for that position after each tap.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class ImageSelectClickListener implements android.view.View.OnClickListener {

    final PhotoPagerAdapter owner;

    ImageSelectClickListener(PhotoPagerAdapter photopageradapter) {
        super();
        owner = photopageradapter;
    }

    @Override
    public final void onClick(View view) {
        PhotoPagerAdapter.playClickAnimation(view);
        int i = owner.activity.position;
        ImageView imageview = (ImageView) view;
        // The flag on the MediaInfo is shared with the grid's thumbnails list, so the grid check
        // box shows the same state when rebound.
        if (((MediaInfo) owner.album.thumbnails.get(i)).selected) {
            ((MediaInfo) owner.album.thumbnails.get(i)).selected = false;
            imageview.setImageResource(R.drawable.imagedetail_top_select_btn_normal);
            // Integer.valueOf selects remove(Object), so the index value is removed rather than
            // the element at position i.
            owner.album.mediaItems.remove(Integer.valueOf(i));
            owner.paths.remove(((MediaInfo) owner.album.thumbnails.get(i)).path);
            // When recordNowAlbum equals viewMode, the photo's source album count changes via its
            // index field. Otherwise the shown album's own count changes.
            if (owner.activity.recordNowAlbum == PhotoActivity.viewMode) {
                ((AlbumInfo) owner.activity.albums.get(((MediaInfo) owner.album.thumbnails.get(i)).index)).count--;
            } else {
                owner.album.count--;
            }
        } else if (owner.paths.size() < PhotoListActivity.maxImageNumber && !owner.itemViews.contains(Integer.valueOf(i))) {
            ((MediaInfo) owner.album.thumbnails.get(i)).selected = true;
            imageview.setImageResource(R.drawable.imagedetail_top_select_btn_down);
            owner.album.mediaItems.add(Integer.valueOf(i));
            owner.paths.add(((MediaInfo) owner.album.thumbnails.get(i)).path);
            if (owner.activity.recordNowAlbum == PhotoActivity.viewMode) {
                ((AlbumInfo) owner.activity.albums.get(((MediaInfo) owner.album.thumbnails.get(i)).index)).count++;
            } else {
                owner.album.count++;
            }
        } else {
            // Reached when the limit is met or the position is in itemViews. The itemViews check
            // comes first, so that message wins even if the limit is also reached.
            AlertDialogPanel alertdialogpanel = new AlertDialogPanel(owner.activity, owner.activity);
            if (!owner.itemViews.contains(Integer.valueOf(i))) {
                String s = OfflineService.instance.getString(R.string.send_limit_count);
                alertdialogpanel.setMessage(String.format(s, new Object[]{
                        Integer.valueOf(PhotoListActivity.maxImageNumber)
                }));
            } else {
                String s1 = OfflineService.instance.getString(R.string.img_broken);
                alertdialogpanel.setMessage(s1);
            }
            // The confirm button dismisses the activity dialog through DialogDismissListener.
            alertdialogpanel.setConfirmListener(new DialogDismissListener(this));
            owner.activity.dialog.setContentView(alertdialogpanel.getPanel());
            owner.activity.dialog.show();
        }
        owner.activity.updateCounter(i);
    }
}
