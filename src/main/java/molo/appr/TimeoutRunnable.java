/*
 * Reschedules itself on the activity's handler after every tick, so it keeps running until
 * endScreen or finishCall is reached or the activity removes it. The shared activity.counter is
 * the tick count and drives both the countdown and the talk-time display.
 */
package molo.appr;

/**
 * Ticks once a second while the call screen is shown, and closes it once the call is over.
 * Before the call is answered it counts the 50 seconds of waiting (or calling, for an outgoing call)
 * down and closes the screen when they run out; while talking (stage 2) it shows the elapsed call time.
 */
final class TimeoutRunnable implements Runnable {
	final VoipActivity activity;

	TimeoutRunnable(VoipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// the call ended before the screen could hear of it (answered busy, not placed): close it
		if (OfflineService.model.voiceCallController.state.intValue() == 17) {
			activity.endScreen();
			return;
		}
		activity.counter++;
		if (activity.stage == 2) {
			activity.showChatTime(activity.counter);
		} else {
			int left = 50 - activity.counter;
			// If counter was 49 before this tick, it is now 50, left is 0, and the call is
			// finished instead of shown.
			if (left <= 0) {
				activity.finishCall();
				return;
			}
			activity.showCallStatus(activity.outgoing ? 1 : 0, left);
		}
		activity.handler.postDelayed(this, 1000L);
	}
}
