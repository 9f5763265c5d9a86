/*
 * Restores the finished-take display: it clears the playback (secondary) progress, writes the
 * recorded length as mm:ss from recordTime and empties the message text.
 */
package molo.chathistory;

final class RecordTimeDisplayTask implements Runnable {
	final VoiceRecordController owner;

	RecordTimeDisplayTask(VoiceRecordController controller) {
		owner = controller;
	}

	@Override
	public final void run() {
		owner.progressBar.setSecondaryProgress(0, owner.colorProgress);
		StringBuilder builder = new StringBuilder();
		// Minutes come from the millisecond value and seconds from Date.getSeconds(); for example,
		// 75000 ms shows "01:15".
		builder
				.append(((owner.recordTime.getTime() / 60000 % 60 >= 10) ? owner.recordTime
						.getTime() / 60000 % 60
						+ ""
						: "0" + owner.recordTime.getTime() / 60000 % 60) + ":");
		if (owner.recordTime.getSeconds() < 10) {
			builder.append("0" + owner.recordTime.getSeconds());
		} else {
			builder.append(owner.recordTime.getSeconds());
		}
		owner.activity.voiceTimeText.setText(builder.toString());
		owner.activity.voiceMsgText.setText("");
	}
}
