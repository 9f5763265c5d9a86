package molo.appr;

/**
 * Ticks once a second while the call screen is shown. Before the call is answered it counts the
 * 50 seconds of waiting down and closes the screen when they run out; while talking (stage 2) it
 * shows the elapsed call time.
 */
final class TimeoutRunnable implements Runnable {
	final VoipActivity activity;

	TimeoutRunnable(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.counter++;
		if (activity.stage == 2) {
			activity.showChatTime(activity.counter);
		} else {
			int left = 50 - activity.counter;
			if (left <= 0) {
				activity.finishCall();
				return;
			}
			activity.showCallStatus(0, left);
		}
		activity.handler.postDelayed(this, 1000L);
	}
}
