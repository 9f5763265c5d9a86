/*
 * Hides the player's control panel; the activity and its listeners post it with a 3 second delay
 * after each interaction.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.View;

final class HideControlsRunnable implements Runnable {
	final MediaPlayViewActivity activity;

	HideControlsRunnable(MediaPlayViewActivity mediaPlayViewActivity) {
		this.activity = mediaPlayViewActivity;
	}

	@Override
	public final void run() {
		activity.controlLayout.setVisibility(View.INVISIBLE);

	}
}
