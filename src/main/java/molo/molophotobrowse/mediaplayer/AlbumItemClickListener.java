/*
 * Runs when an album row is tapped and swaps the album list for the photo grid, giving the grid a
 * new adapter built for the tapped position.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final VideoActivity activity;

	AlbumItemClickListener(VideoActivity paramVideoActivity) {
		this.activity = paramVideoActivity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// INVISIBLE rather than GONE matters: CancelClickListener and VideoActivity.onBackPressed
		// test for exactly INVISIBLE to tell that the grid is showing.
		this.activity.albumList.setVisibility(View.INVISIBLE);
		this.activity.photoGrid.setVisibility(View.VISIBLE);
		this.activity.gridAdapter = new ThumbnailGridAdapter(activity,
				paramInt);
		this.activity.photoGrid.setAdapter(this.activity.gridAdapter);
	}
}
