/*
 * Drives the bounce-back animation: start schedules a fresh task on a Timer thread that fires at
 * once and then every 5 ms, and stop cancels it. Cancelling before each start keeps at most one
 * task running, and a cancelled TimerTask cannot be scheduled again.
 */
package molo.gui.other.newsInformation;

import android.os.Handler;

import java.util.Timer;

final class AnimationScheduler {

	private Timer timer;
	private Handler handler;
	private AnimationTask mTask;
	final PullToRefreshLayout layout;

	public AnimationScheduler(PullToRefreshLayout layout, Handler handler) {
		this.layout = layout;
		this.handler = handler;
		timer = new Timer();
	}

	public final void start() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mTask = new AnimationTask(this, handler);
		timer.schedule(mTask, 0, 5);
	}

	public final void stop() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}
}
