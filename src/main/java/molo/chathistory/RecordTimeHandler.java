/*
 * Shows recording progress on the handler's thread. For message code 1 it formats the Date in the
 * message as mm:ss and sets the primary progress to its seconds; other codes are ignored.
 */
package molo.chathistory;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

final class RecordTimeHandler extends Handler {
	final VoiceRecordController owner;

	RecordTimeHandler(final VoiceRecordController controller) {
		owner = controller;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Date date = (Date) message.obj;
			StringBuilder builder = new StringBuilder();
			builder.append(((date.getTime() / 60000 % 60 >= 10) ? date
					.getTime() / 60000 % 60 + ""
					: "0" + date.getTime() / 60000 % 60)
					+ ":");
			if (date.getSeconds() < 10) {
				builder.append("0" + date.getSeconds());
			} else {
				builder.append(date.getSeconds());
			}
			// Progress uses only the seconds field, 0 to 59, so at 75000 ms it reads 15.
			owner.progressBar.setPrimaryProgress(date.getSeconds(),
					owner.colorProgressBg);
			owner.activity.voiceTimeText.setText(builder
					.toString());
			break;
		}
	}
}
