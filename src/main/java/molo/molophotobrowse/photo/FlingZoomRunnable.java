/*
 * Animates a zoom one step at a time. Each run sets the scale to startScale plus deltaScale times
 * the elapsed milliseconds (capped at 200) and reposts itself until 200 ms have passed.
 */
package molo.molophotobrowse.photo;

final class FlingZoomRunnable implements Runnable {

	final ZoomImageView view;
	
	final float duration;
	final long startTime;
	final float startScale;
	final float deltaScale;
	final float focusX;
	final float focusY;
	FlingZoomRunnable(ZoomImageView view,long startTime,float startScale,float deltaScale,float focusX,float focusY)
	{
		this.view = view;
		this.duration = (float) 200.0;
		this.startTime = startTime;
		this.startScale = startScale;
		this.deltaScale = deltaScale;
		this.focusX = focusX;
		this.focusY = focusY;
	}
	public final void run()
	{
		long currentTime = System.currentTimeMillis();
		float elapsed = (currentTime - this.startTime);
		elapsed = Math.min(this.duration, elapsed);
		// deltaScale is a per-millisecond step: zooming from 1.0 to 2.0 gives a step of 0.005, so
		// 100 ms in, the scale is 1.5.
		float scale = this.startScale + (this.deltaScale * elapsed);
		this.view.zoomTo(scale, this.focusX, this.focusY);
		//動畫未結束前繼續排入下一幀，結束後延遲重新允許雙擊

		if(elapsed < this.duration )
		{
			// Reposted with no delay, so progress depends on wall-clock time, not on how often the
			// step runs.
			this.view.handler.post(this);
		} else {
			this.view.handler.postDelayed(this.view.resetRunnable, 300);
			this.view.lastDownEvent.recycle();
		}
	}
}
