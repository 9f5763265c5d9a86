/*
 * Re-enables double tap on its view after a zoom animation ends.
 */
package molo.molophotobrowse.photo;

final class ResetZoomRunnable implements Runnable {

	final ZoomImageView view;
	ResetZoomRunnable(ZoomImageView view)
	{
		this.view = view;
	}
	public final void run()
	{
		this.view.doubleTapEnabled = true;
	}
}
