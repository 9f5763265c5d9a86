/*
 * After each text change, refreshes the activity's send state and posts a message with id 11038 to
 * the shared model, carrying the input field's current text. The text is always read from
 * inputEditText, whichever field this watcher is attached to.
 */
package molo.chathistory;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

final class ChatHistorySearchTextWatcher implements TextWatcher {
	final ChatHistoryActivity activity;
	
	ChatHistorySearchTextWatcher(ChatHistoryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
			
        activity.updateSendState();
        // Report the current input text (empty when cleared) as the typing state
        if (TextUtils.isEmpty(activity.inputEditText.getText())) {
            Message message = MessageFactory.createMessage(11038, "");
            OfflineService.model.postMessage(message);
        } else {
        	Message message = MessageFactory.createMessage(11038, activity.inputEditText.getText().toString());
            OfflineService.model.postMessage(message);
        }
    }
	
}
