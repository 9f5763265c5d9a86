package molo.molophotobrowse.photo;

import android.view.View;

import gs.molo.moloapp.image.Glide.LoadCallback;

/**
 * Per-cell image load callback.
 */
final class ImageLoadCallback extends LoadCallback {

    final PhotoGridAdapter adapter;
    final GridViewHolder holder;

    ImageLoadCallback(PhotoGridAdapter photogridadapter, GridViewHolder gridviewholder) {
        super();
        adapter = photogridadapter;
        holder = gridviewholder;
    }

    // the image failed to load: hide its check box and make it unclickable
    @Override
    public final void onFailure() {
        holder.checkBox.setVisibility(View.INVISIBLE);
        holder.imageView.setOnClickListener(null);
    }
}
