/*
 * Closes the background-setting screen by finishing its activity whenever the view this listener
 * is attached to is clicked.
 */
package molo.chathistory;

import android.view.View;

final class ChatBackgroundSetCloseListener implements View.OnClickListener {
	final ChatBackgroundSetActivity activity;
	
	ChatBackgroundSetCloseListener(ChatBackgroundSetActivity activity){
		this.activity = activity;
	}
    @Override
    public final void onClick(View v){
    	activity.finish();
	}
}
