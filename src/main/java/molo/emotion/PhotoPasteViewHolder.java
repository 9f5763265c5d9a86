/*
 * Caches one grid cell's image, delete button and mask layout for PhotoPasteAdapter.
 */
package molo.emotion;

import android.widget.FrameLayout;
import android.widget.ImageView;

import gs.molo.moloapp.image.NetworkImageView;

final class PhotoPasteViewHolder {
	NetworkImageView image;
	ImageView deleteView;
	final PhotoPasteAdapter adapter;
	FrameLayout maskLayout;
	PhotoPasteViewHolder(PhotoPasteAdapter a){
		adapter=a;
	}
}
