/*
 * Handles touches on the three side buttons of the voice panel: close, re-record, and a play
 * button whose role follows the controller's state. On press it swaps in the pressed icon and text
 * color. On release it restores them and runs the button's action, chosen by the view saved at
 * press time. Actions drive the recorder, the playback thread and the shared handler, and move
 * state between recording, paused, recorded and playing.
 */
package molo.chathistory;

import android.view.MotionEvent;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chat.message.record.PlaybackThread;

final class PressFeedbackListener implements View.OnTouchListener {
	final VoiceRecordController owner;

	PressFeedbackListener(final VoiceRecordController controller) {
		this.owner = controller;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		VoiceRecordController controller;
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions do nothing. The method returns
		// true in every case, so the views' own touch handling never runs.
		switch (event.getAction()) {
		case 0:
			controller = owner;
			// The release branch depends on this value being set by the matching press.
			controller.pressedView = view;
			if (controller.pressedView.equals(controller.closeLayout)) {
				controller.closeIcon
						.setBackgroundResource(R.drawable.icon_voiceclose_down);
				controller.closeText.setTextColor(controller.colorPressed);
			} else if (controller.pressedView.equals(controller.recordLayout)) {
				controller.recordIcon
						.setBackgroundResource(R.drawable.icon_anewvoicerecord_down);
				controller.recordText.setTextColor(controller.colorPressed);
			} else if (controller.pressedView.equals(controller.playLayout)) {
				// The play button's pressed icon is picked by matching its current label, which
				// updatePlayButton sets for each state; a label matching none of the four leaves
				// the icon as it is.
				if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_pause))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_stopvoicerecord_down);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_play))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voiceplay_down);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_anew))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voicerecord_down);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_stop))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voicestop_down);
				}
				controller.playText.setTextColor(controller.colorPressed);
			}
			break;
		case 1:
			controller = owner;
			// Uses the same label matching as the press branch, restoring the normal icons before
			// the action runs.
			if (controller.pressedView.equals(controller.closeLayout)) {
				controller.closeIcon
						.setBackgroundResource(R.drawable.icon_voiceclose_normal);
				controller.closeText.setTextColor(controller.colorNormal);
			} else if (controller.pressedView.equals(controller.recordLayout)) {
				controller.recordIcon
						.setBackgroundResource(R.drawable.icon_anewvoicerecord_normal);
				controller.recordText.setTextColor(controller.colorNormal);
			} else if (controller.pressedView.equals(controller.playLayout)) {
				if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_pause))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_stopvoicerecord_normal);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_play))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voiceplay_normal);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_anew))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voicerecord_normal);
				} else if (controller.playText.getText().equals(
						OfflineService.instance
								.getString(R.string.string_btn_voice_stop))) {
					controller.playIcon
							.setBackgroundResource(R.drawable.icon_voicestop_normal);
				}
				controller.playText.setTextColor(controller.colorNormal);
			}

			// Delay before hideTask runs. It stays 100 on the controller, so later hides that read
			// resetDelay also wait 100 ms.
			controller.resetDelay = 100;

			// Close: stops the recorder and any playback, removes the pending timer tick, swaps
			// the record panel for the text panel and hides the rest after the delay.
			if (controller.pressedView.equals(controller.closeLayout)) {
				controller.allowScreenOff();
				controller.recorder.stop();

				if (controller.player != null) {
					controller.player.interrupt();
					controller.player = null;
					controller.handler.removeCallbacks(controller.timerTask);
				}
				controller.activity.voiceRecordPanel.setVisibility(View.GONE);
				controller.activity.textPanel.setVisibility(View.VISIBLE);
				controller.handler.postDelayed(controller.hideTask,
						controller.resetDelay);
			} else if (controller.pressedView.equals(controller.recordLayout)) {
				// Re-record: stops the recorder and playback the same way, empties the primary
				// progress and returns to idle through resetUi, so the next press starts a new
				// take.
				controller.allowScreenOff();
				controller.recorder.stop();
				if (controller.player != null) {
					controller.player.interrupt();
					controller.player = null;
					controller.handler.removeCallbacks(controller.timerTask);
				}
				controller.progressBar.setPrimaryProgress(0,
						controller.colorProgressBg);
				controller.handler.postDelayed(controller.hideTask,
						controller.resetDelay);
				controller.resetUi();
			} else if (controller.pressedView.equals(controller.playLayout)) {
				// The cases follow the controller's STATE_ constants: 1 recording, 2 paused, 3
				// recorded, 4 playing. An idle state does nothing.
				switch (controller.state) {
				case 1:
					// 暂停录音
					controller.allowScreenOff();
					synchronized (controller) {
						controller.state = controller.STATE_PAUSED;
						controller.currentTextColor = controller.colorHighlight;
						controller.activity.voiceTimeText
								.setTextColor(controller.currentTextColor);
						controller.activity.voiceMsgText
								.setTextColor(controller.currentTextColor);
						controller.activity.voiceMsgText
								.setText(OfflineService.instance
										.getString(R.string.string_btn_voice_suspending));
						// Pausing keeps the take; the audio gathered so far becomes voiceData for
						// playback or sending.
						controller.recorder.pause();
						controller.voiceData = controller.recorder.audioData;
						controller.updateMainButton();
						controller.updatePlayButton();
					}
					break;
				case 2:
					// 继续录音
					controller.keepScreenOn();
					synchronized (controller) {
						controller.state = controller.STATE_RECORDING;
						controller.currentTextColor = controller.colorWhite;
						controller.activity.voiceTimeText
								.setTextColor(controller.currentTextColor);
						controller.activity.voiceMsgText
								.setTextColor(controller.currentTextColor);
						controller.activity.voiceMsgText
								.setText(OfflineService.instance
										.getString(R.string.string_btn_voice_recording));
						// recordTime is left unchanged here, unlike a fresh start from idle, which
						// sets it to zero.
						controller.recorder.start();
						controller.updateMainButton();
						controller.updatePlayButton();
						break;
					}
				case 3:
					// 播放按钮 - 播放音频
					controller.keepScreenOn();
					synchronized (controller) {
						controller.state = controller.STATE_PLAYING;
						controller.updatePlayButton();
						controller.activity.voiceTimeText.setText("00:00");
						controller.activity.voiceMsgText
								.setText(OfflineService.instance
										.getString(R.string.string_btn_voice_playing));
						controller.elapsedSeconds = 0;
						// Playback runs on its own thread over voiceData, while timerTask updates
						// the display once a second through the handler.
						controller.player = new PlaybackThread(
								controller.voiceData);
						controller.player.start();
						// Caps the tick count. A take of one minute or more plays for 60 ticks;
						// otherwise it plays for its whole seconds. For example, 75000 ms gives
						// minutes 1, so 60 ticks, and 42300 ms gives 42.
						controller.maxSeconds = (controller.recordTime.getTime() / 60000 % 60 != 0) ? 60
								: controller.recordTime.getSeconds();
						controller.handler.postDelayed(controller.timerTask, 1000L);
					}
					break;
				case 4:
					// 停止播放
					controller.allowScreenOff();
					synchronized (controller) {
						// Stopping playback interrupts the player thread, cancels pending ticks
						// and returns to recorded; resetDisplayTask shows the take's length again
						// after 50 ms.
						controller.state = controller.STATE_RECORDED;
						if (controller.player != null) {
							controller.player.interrupt();
							controller.player = null;
							controller.handler
									.removeCallbacks(controller.timerTask);
						}
						controller.updatePlayButton();
						controller.handler.removeCallbacks(controller.timerTask);
						controller.handler.postDelayed(controller.resetDisplayTask,
								50L);
						break;
					}
				default:
					break;
				}
			}
			// Cleared so the next press starts fresh.
			controller.pressedView = null;
			break;
		default:
			break;
		}
		return true;
	}

}
