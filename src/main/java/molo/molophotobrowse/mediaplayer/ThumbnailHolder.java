/*
 * Holds one grid cell's thumbnail and play-icon views; it gives the thumbnail the adapter's shared
 * square layout params, center-crop scaling and the adapter's single click listener.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;
import android.widget.ImageView;

import molo.appr.R;

final class ThumbnailHolder {
    final ThumbnailGridAdapter adapter;
    ImageView image;
    ImageView playIcon;

    public ThumbnailHolder(ThumbnailGridAdapter thumbnailGridAdapter, View view) {
        adapter = thumbnailGridAdapter;
        playIcon = (ImageView) view.findViewById(R.id.iv_playIcon);
        image = (ImageView) view.findViewById(R.id.gridviewitem_imageView1);
        image.setLayoutParams(adapter.itemLayoutParams);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(adapter.clickListener);
    }
}
