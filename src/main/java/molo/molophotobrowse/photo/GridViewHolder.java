/*
 * Holds a grid cell's image and check-box views and sizes them from the screen width.
 */
package molo.molophotobrowse.photo;

import android.view.View;
import android.widget.ImageView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;

final class GridViewHolder {

    final PhotoGridAdapter adapter;
    NetworkImageView imageView;
    ImageView checkBox;

    public GridViewHolder(PhotoGridAdapter photogridadapter, View view) {
        super();
        adapter = photogridadapter;
        imageView = (NetworkImageView) view.findViewById(R.id.gridviewitem_imageView1);
        // Each thumbnail is a square one third of the screen wide, matching the three-column
        // padding in getView.
        imageView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(OfflineService.screenWidth / 3, OfflineService.screenWidth / 3));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        checkBox = (ImageView) view.findViewById(R.id.gridviewitem_checkBox1);
        Object obj = new android.widget.RelativeLayout.LayoutParams(OfflineService.screenWidth / 10, OfflineService.screenWidth / 10);
        ((android.widget.RelativeLayout.LayoutParams) (obj)).setMargins(OfflineService.screenWidth / 3 - OfflineService.screenWidth / 10, 0, 0, 0);
        checkBox.setLayoutParams(((android.view.ViewGroup.LayoutParams) (obj)));
        // Every cell shares the adapter's single check-box listener, which reads the position from
        // the box's tag.
        checkBox.setOnClickListener(adapter.checkClickListener);
    }
}
