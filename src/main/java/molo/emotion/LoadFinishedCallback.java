/*
 * Once the preview image loads, posts ShowContentRunnable with runOnUiThread, so the view changes
 * happen on the UI thread.
 */
package molo.emotion;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class LoadFinishedCallback extends LoadCallback {
	final EmotionPreDownloadActivity activity;
	LoadFinishedCallback(EmotionPreDownloadActivity a){
		activity=a;
	}
	@Override
	public void onSuccess() {
		activity.runOnUiThread(new ShowContentRunnable(this));
	}
}
