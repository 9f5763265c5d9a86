/*
 * Handles the cancel label on the album screen. From the photo grid it returns to the album list;
 * when the list is already showing it closes the activity.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;

import molo.appr.R;

final class CancelClickListener implements View.OnClickListener {
	final VideoActivity activity;

	CancelClickListener(VideoActivity paramVideoActivity) {
		this.activity = paramVideoActivity;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {

		case R.id.tv_cancel:
			if (this.activity.albumList.getVisibility() == View.INVISIBLE) {
				this.activity.albumList.setVisibility(View.VISIBLE);
				this.activity.photoGrid.setVisibility(View.INVISIBLE);
				// Reattaching the album adapter does the same as VideoActivity.onBackPressed.
				this.activity.albumList.setAdapter(this.activity.albumAdapter);
				return;
			} else {
				this.activity.finish();
			}

		}
	}
}
