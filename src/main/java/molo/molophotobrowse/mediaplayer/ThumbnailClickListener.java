/*
 * Opens MediaPlayViewActivity for the tapped grid cell, passing its index and the matching media
 * path from the adapter's album, and starts it from the adapter's activity with request code 1.
 */
package molo.molophotobrowse.mediaplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import molo.molophotobrowse.MediaInfo;

final class ThumbnailClickListener implements View.OnClickListener {
    
    final ThumbnailGridAdapter adapter;
    
    ThumbnailClickListener(ThumbnailGridAdapter thumbnailGridAdapter) {
        adapter = thumbnailGridAdapter;
    }

    @Override
    public final void onClick(View v) {
        
        // Relies on ThumbnailGridAdapter.getView having tagged the image with its Integer
        // position.
        int position = ((Integer) v.getTag()).intValue();
        
        Intent intent = new Intent(adapter.activity, MediaPlayViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        
        bundle.putString("path", ((MediaInfo) adapter.album.thumbnails.get(position)).path);
        intent.putExtras(bundle);
        
        adapter.activity.startActivityForResult(intent, 1);
    }

}
