/*
 * Supplies the rows of a list of albums held in the owning VideoActivity's albums list: each row
 * shows the album's first thumbnail, its title and the number in its position field. Rows are
 * inflated once and then reused, with their views found through an AlbumViewHolder stored in the
 * row's tag, so getView only rebinds data.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.R;
import molo.gui.image.ImageSizing;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class AlbumAdapter extends BaseAdapter {
	
    final VideoActivity activity;
	LayoutInflater inflater;
	
	public AlbumAdapter(VideoActivity videoActivity) {
		activity = videoActivity;
		inflater = LayoutInflater.from(videoActivity);
	}
	
	@Override
	public final int getCount() {
		return activity.albums.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the index itself, not the AlbumInfo; callers look the album up in
		// activity.albums.
		return position;
	}

	@Override
	public final long getItemId(int position) {
	    return position;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		
		AlbumViewHolder viewHolder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.photolist_adapter, parent, false);
			viewHolder = new AlbumViewHolder(activity);
			viewHolder.imageView = (NetworkImageView) view.findViewById(R.id.iv_imageview);
			viewHolder.titleText = (TextView) view.findViewById(R.id.tv_albumTitle);
			viewHolder.countText = (TextView) view.findViewById(R.id.tv_albumNumber);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder) view.getTag();
			// Clearing the reused row's image stops the previous album's picture from showing
			// while the new one loads.
			viewHolder.imageView.setImageDrawable(null);
		}
		
    	// Each album needs at least one thumbnail; an empty thumbnails list throws
    	// IndexOutOfBoundsException here.
    	String albumPath = ((MediaInfo) ((AlbumInfo) activity.albums.get(position)).thumbnails.get(0)).path;
    	
    	ImageSizing.loadWithSize(albumPath, viewHolder.imageView, 200);
		
		// Concatenating with an empty string shows a null title as the text null instead of
		// throwing.
		viewHolder.titleText.setText("" + ((AlbumInfo) activity.albums.get(position)).title);
		viewHolder.countText.setText(((AlbumInfo) activity.albums.get(position)).position + "");
		viewHolder.imageView.setTag(position);
		
		return view;
	}

}
