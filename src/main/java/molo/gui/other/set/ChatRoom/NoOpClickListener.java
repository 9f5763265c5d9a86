/*
 * Click handler for the expression button; a click has no effect.
 */
package molo.gui.other.set.ChatRoom;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	NoOpClickListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		// 這邊啥都不用做
	}
}
