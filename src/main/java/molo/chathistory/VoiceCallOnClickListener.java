/*
 * Starts a voice call to the contact's molo key through VoiceDialogs; this handler does not
 * dismiss the detail dialog.
 */
package molo.chathistory;

import android.view.View;

import molo.ser.model.MoloUser;
import molo.voice.VoiceDialogs;

final class VoiceCallOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;
	final MoloUser contact;

	VoiceCallOnClickListener(final FriendDetailPanel owner, final MoloUser contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public final void onClick(final View v) {
		VoiceDialogs.startCall(owner.activity, contact.getMoloKey());
	}

}
