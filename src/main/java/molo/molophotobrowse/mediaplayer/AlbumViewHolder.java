/*
 * Holds the thumbnail, title and count views of one album row, together with the owning activity.
 */
package molo.molophotobrowse.mediaplayer;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class AlbumViewHolder {
	NetworkImageView imageView;
	TextView titleText;
	TextView countText;
	final VideoActivity activity;

	AlbumViewHolder(VideoActivity activity) {
		this.activity = activity;
	}
}
