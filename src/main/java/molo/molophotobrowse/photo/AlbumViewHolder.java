/*
 * Holds one album row's views, so AlbumAdapter looks them up only when it inflates a row.
 */
package molo.molophotobrowse.photo;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

/** 相簿的 item view holder  */
final class AlbumViewHolder {
	TextView nameView, countView, selectedCountView;
	NetworkImageView coverImage;
	final PhotoListActivity activity;
	AlbumViewHolder(PhotoListActivity activity)
	{
		this.activity = activity;
	}
}
