/*
 * Main-thread half of image loading, posted by CropLoadTask once decoding ends: copies the
 * activity's output size and aspect proportions into the crop view, then sets the decoded bitmap,
 * shows the view and dismisses the loading indicator.
 */
package molo.cropimage;

import android.view.View;

final class CropApplyTask implements Runnable {

	final CropLoadTask loader;

	CropApplyTask(final CropLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		final CropImageView view = this.loader.activity.cropView;
		view.outputWidth = this.loader.activity.outputWidth;
		view.outputHeight = this.loader.activity.outputHeight;
		view.proportionWidth = this.loader.activity.proportionWidth;
		view.proportionHeight = this.loader.activity.proportionHeight;
		this.loader.activity.cropView.setImageBitmap(this.loader.activity.bitmap);
		this.loader.activity.cropView.setVisibility(View.VISIBLE);
		this.loader.activity.dismissLoading();
	}

}
