/*
 * Relays recorder callbacks into the voice controller. Progress updates the shared recordTime and
 * is sent to the handler for display. Delivered audio is stored on the controller before the
 * time-limit task is posted to the handler.
 */
package molo.chathistory;

import android.os.Message;
import android.util.Log;

import java.util.Date;

import molo.chat.message.record.RecordListener;

final class ChatRecordListener implements RecordListener {
	final VoiceRecordController owner;

	ChatRecordListener(final VoiceRecordController controller) {
		owner = controller;
	}

	@Override
	public final void onStart() {
		owner.lastClickTime = new Date().getTime();
	}

	@Override
	public final void onProgress(long time) {
		owner.recordTime.setTime(time);
		
		Log.i("voiceRecord", "progress time " + owner.recordTime.getSeconds());
		Message message = new Message();
		message.what = 1;
		// The same Date object goes into message.obj, so the handler shows whatever time it holds
		// when the message is handled.
		message.obj = owner.recordTime;
		owner.handler.sendMessage(message);
	}

	@Override
	public final void onData(byte[] data) {
		Log.i("voiceRecord", "done time " + owner.recordTime.getSeconds());
		owner.self.voiceData = data;
		owner.handler.post(owner.timeLimitTask);
	}

	@Override
	public final void onCancel() {
		System.out.println("錄音失敗");
	}

	@Override
	public final void onStop() {
		System.out.println("錯誤不動做:0");
	}
}
