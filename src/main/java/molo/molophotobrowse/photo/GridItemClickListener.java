/*
 * Handles a tap on a grid thumbnail. A position tag of -1 only shows a damaged-image toast. In
 * media types 0 and 2, the tapped photo becomes the single selected path, and the activity returns
 * the list right away as result 1. In other modes, a pager activity opens at the tapped position,
 * carrying the current selections and album index, and replies under request code 1.
 */
package molo.molophotobrowse.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gs.molo.moloapp.room.RoomLoader;

import java.util.ArrayList;

import molo.appr.R;
import molo.molophotobrowse.MediaInfo;

final class GridItemClickListener implements android.view.View.OnClickListener {

    final PhotoGridAdapter adapter;

    GridItemClickListener(PhotoGridAdapter photogridadapter) {
        super();
        adapter = photogridadapter;
    }

    @Override
    public final void onClick(View view) {

        // PhotoGridAdapter.getView stores the item position under R.id.image_tag. It is unboxed
        // here and indexes photoGroup.thumbnails.
        int i = ((Integer) view.getTag(R.id.image_tag));
            if (i == -1) {
                adapter.activity.showToast(R.string.toast_Image_damage);
                return;
            }

            if (PhotoListActivity.mediaType == 0 || PhotoListActivity.mediaType == 2) {
                // Clearing first means these single-pick modes never carry more than the tapped
                // path.
                adapter.selectedPaths.clear();
                adapter.selectedPaths.add(((MediaInfo) adapter.photoGroup.thumbnails.get(i)).path);
            }
            RoomLoader roomloader = adapter.activity.mediaManager;
            ArrayList arraylist = adapter.activity.albums;
            // The album list is handed to RoomLoader before the screen is left on either branch.
            RoomLoader.requestCollect(arraylist);
            if (PhotoListActivity.mediaType == 2 || PhotoListActivity.mediaType == 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("MEDIA_SELECT_PATH_LIST", adapter.activity.selectedPaths);
                adapter.activity.setResult(1, intent);
                adapter.activity.finish();
                return;
            } else {
                Intent intent1 = new Intent(adapter.activity, MyViewPagerActivity.class);
                Bundle bundle = new Bundle();
                // The pager receives the tapped position, the selected paths and the album index
                // under the keys it reads back.
                bundle.putInt("position", i);
                bundle.putStringArrayList("MEDIA_SELECT_PATH_LIST", adapter.activity.selectedPaths);
                bundle.putInt("RecordNowAlbum", adapter.activity.albumIndex);
                intent1.putExtras(bundle);
                adapter.activity.startActivityForResult(intent1, 1);
                return;
            }
    }
}
