/*
 * Toggles the bottom panel: in closeMode it refreshes the room with updateRoom and switches to
 * panel 10000, otherwise it switches to panel 10006.
 */
package molo.chathistory;

import android.view.View;

final class ChatHistoryInputToggleListener implements View.OnClickListener {
	final ChatHistoryActivity activity;
	
	ChatHistoryInputToggleListener(ChatHistoryActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		if(activity.closeMode){
			activity.updateRoom();
			activity.switchBottomPanel(10000);
		}else{
			activity.switchBottomPanel(10006);
		}
	}
}
