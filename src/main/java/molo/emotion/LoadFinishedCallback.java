package molo.emotion;

import gs.molo.moloapp.image.Glide;

final class LoadFinishedCallback extends Glide.c {
	final EmotionPreDownloadActivity activity;
	LoadFinishedCallback(EmotionPreDownloadActivity a){
		activity=a;
	}
	@Override
	public void b() {
		// The callback may run off the UI thread, so views change through runOnUiThread.
		activity.runOnUiThread(new ShowContentRunnable(this));
	}
}
