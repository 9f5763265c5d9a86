package molo.main.chat;

import android.view.View;

/**
 * Opens the adapter's item menu for the long-pressed view and returns true, which consumes the
 * long press.
 */
final class ChatLongClickListener implements View.OnLongClickListener {

	final ChatListAdapter fragment;
	
	ChatLongClickListener(ChatListAdapter roomListAdapter)
	{
		fragment = roomListAdapter;
	}
	
	@Override
	public final boolean onLongClick(View v)
	{
		fragment.showItemMenu(v);
		return true;
	}
}
