/*
 * Shows the loaded sticker preview and hides its progress indicator on the pre-download screen.
 */
package molo.emotion;

import android.view.View;

/**
 * Runs on the UI thread, posted there by LoadFinishedCallback.
 */
final class ShowContentRunnable implements Runnable {
	final LoadFinishedCallback callback;
	public ShowContentRunnable(LoadFinishedCallback c){
		callback=c;
	}
	public void run() {
		callback.activity.
			emotionPreview.setVisibility(View.VISIBLE);
		callback.activity.
			previewProgress.setVisibility(View.GONE);
	}
}
