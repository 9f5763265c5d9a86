/*
 * Counts playback seconds for the display. Each run adds one to elapsedSeconds, writes it as 00:ss
 * (or 01:00 at 60) and advances the secondary progress. It reposts itself a second later until
 * maxSeconds is reached.
 */
package molo.chathistory;

/**
 * Advances the playback time display every second.
 */
final class VoiceTimerTask implements Runnable {
	final VoiceRecordController owner;

	VoiceTimerTask(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final void run() {
		if (owner.elapsedSeconds < owner.maxSeconds) {
			owner.elapsedSeconds++;
			StringBuilder builder = new StringBuilder();
			if (owner.elapsedSeconds < 60) {
				builder.append("00:");
				if (owner.elapsedSeconds < 10) {
					builder.append("0" + owner.elapsedSeconds);
				} else {
					builder.append(owner.elapsedSeconds);
				}
			} else {
				builder.append("01:00");
			}
			owner.progressBar.setSecondaryProgress(owner.elapsedSeconds,
					owner.colorProgress);
			owner.activity.voiceTimeText.setText(builder.toString());
			// When the cap is reached (for example, maxSeconds 3 on the third run), the state
			// returns to recorded and the length is shown again after 500 ms. A run that starts at
			// or past the cap does the same after 250 ms.
			if (owner.elapsedSeconds == owner.maxSeconds) {
				owner.state = owner.STATE_RECORDED;
				owner.updatePlayButton();
				owner.handler.postDelayed(owner.resetDisplayTask, 500L);
			} else {
				owner.handler.postDelayed(owner.timerTask, 1000L);
			}
		} else {
			owner.state = owner.STATE_RECORDED;
			owner.updatePlayButton();
			owner.handler.postDelayed(owner.resetDisplayTask, 250L);
		}
	}
}
