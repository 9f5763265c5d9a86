/*
 * Keeps the pop-up in step with the message shown in the gallery. Each selection stores the index,
 * shows the sender label and an "n/total" counter, and sets the paging arrows. It then configures
 * the reply field and buttons from the sender's relation type. The stored index is what the block,
 * join, open-chat and send handlers read, so they act on the message currently in view.
 */
package molo.pushdialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import gs.molo.moloapp.model.ChatManager;

import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener
{
	final PushDialogActivity activity;

	GallerySelectionListener(PushDialogActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Shared state: the other handlers and sendInputMessage index ChatManager.pushMessages
		// with this value.
		this.activity.selectedIndex = position;
		this.activity.senderText.setText(((MsgRecord) ChatManager.pushMessages.get(this.activity.selectedIndex)).fileKey);
		// The position is zero-based, so the third of five messages shows "3/5".
		this.activity.messageNumText.setText(this.activity.selectedIndex + 1 + "/" + ChatManager.pushMessages.size());
		this.activity.nextArrow.setVisibility(View.GONE);
		this.activity.preArrow.setVisibility(View.GONE);
		// Both arrows start hidden, so a single message shows none. With three messages, index 0
		// shows next only, index 2 shows previous only, and index 1 shows both.
		if(ChatManager.pushMessages.size() > 1)
		{
			if(this.activity.selectedIndex == 0)
				this.activity.nextArrow.setVisibility(View.VISIBLE);
			else if(this.activity.selectedIndex == ChatManager.pushMessages.size()-1)
				this.activity.preArrow.setVisibility(View.VISIBLE);
			else
			{
				this.activity.preArrow.setVisibility(View.VISIBLE);
				this.activity.nextArrow.setVisibility(View.VISIBLE);
			}
		}

		// The sender is looked up by id. If none is found, the switch is skipped and the controls
		// keep their previous state.
		MoloUser sender = OfflineService.getModel().friendManager.getPlayerByMoloId(((MsgRecord) ChatManager.pushMessages.get(this.activity.selectedIndex)).senderMoloId);

		if(sender != null)
			switch(sender.getRelationType())
			{
			// Relation type 6 shows the official-account hint. Replying is disabled and send is
			// hidden, but close and open-chat remain.
			case 6:
			{
				this.activity.messageInput.setEnabled(false);
				this.activity.messageInput.setHint(this.activity.getString(R.string.official_Account_Msg));
				this.activity.messageInput.setHintTextColor(Color.parseColor("#4D3900"));
				this.activity.messageInput.setGravity(Gravity.LEFT);
				this.activity.joinButton.setVisibility(View.GONE);
				this.activity.blockButton.setVisibility(View.GONE);
				this.activity.closeButton.setVisibility(View.VISIBLE);
				this.activity.expressButton.setVisibility(View.VISIBLE);
				this.activity.sendButton.setVisibility(View.GONE);
			}
			break;
			// Relation type 1 allows replying: the input is enabled, send is shown, and join and
			// block are hidden.
			case 1:
			{
				this.activity.messageInput.setEnabled(true);
				this.activity.messageInput.setHint("");
				this.activity.messageInput.setHintTextColor(Color.parseColor("#000000"));
				this.activity.messageInput.setGravity(Gravity.LEFT);
				this.activity.joinButton.setVisibility(View.GONE);
				this.activity.blockButton.setVisibility(View.GONE);
				this.activity.closeButton.setVisibility(View.VISIBLE);
				this.activity.expressButton.setVisibility(View.VISIBLE);
				this.activity.sendButton.setVisibility(View.VISIBLE);
			}
			break;
			// Any other relation offers join or block instead of a reply. The input is disabled
			// with a centred hint, and close, open-chat and send are hidden.
			default:
			{
				this.activity.joinButton.setVisibility(View.VISIBLE);
				this.activity.blockButton.setVisibility(View.VISIBLE);
				this.activity.closeButton.setVisibility(View.GONE);
				this.activity.expressButton.setVisibility(View.GONE);

				this.activity.messageInput.setEnabled(false);
				this.activity.messageInput.setHint(this.activity.getString(R.string.no_Add_Him_Friend));


				this.activity.messageInput.setHintTextColor(Color.parseColor("#4D3900"));

				this.activity.messageInput.setGravity(Gravity.CENTER);
				this.activity.sendButton.setVisibility(View.GONE);
			}
			break;
			}
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
