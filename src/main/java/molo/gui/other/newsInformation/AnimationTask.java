/*
 * Timer task that touches no views: each run, on the Timer's thread, only sends an empty message,
 * so the animation step runs on the handler's own thread.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;

import java.util.TimerTask;

final class AnimationTask extends TimerTask {

	final AnimationScheduler scheduler;
	
	private Handler handler;

	public AnimationTask(AnimationScheduler scheduler, Handler handler) {
		super();
		this.scheduler = scheduler;
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.obtainMessage().sendToTarget();
	}

}
