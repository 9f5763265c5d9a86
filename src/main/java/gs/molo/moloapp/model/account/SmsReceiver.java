/*
 * Rebuilds the text of an incoming SMS from its PDUs and passes it to every listener of the owning
 * SmsVerifier.
 */
package gs.molo.moloapp.model.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS (android.provider.Telephony.SMS_RECEIVED, registered by SmsVerifier) and
 * hands the text of each message to SmsVerifier's listeners, which look for a verification code
 * in it.
 */
final class SmsReceiver extends BroadcastReceiver {

	final SmsVerifier owner;

	SmsReceiver(SmsVerifier owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// Without an extras bundle or a pdus entry there is no message, and nothing is delivered.
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		// The format extra tells createFromPdu how to decode each PDU.
		String format = extras.getString("format");
		// A long message arrives in several parts; they are joined into one text.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// A message with no text reaches no listener.
		if (body.length() == 0) {
			return;
		}
		String text = body.toString();
		// Each listener must be a TextCallback, or the cast throws; every listener receives the
		// same joined text.
		for (Object listener : owner.listeners) {
			((TextCallback) listener).onResult(text);
		}
	}
}
