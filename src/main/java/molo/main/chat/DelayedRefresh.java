package molo.main.chat;

import android.view.View;

/**
 * Posted by refreshLater one second after the request; the no-chats hint follows the rooms, so
 * the first room that comes in takes it away.
 */
final class DelayedRefresh implements Runnable {
	final ChatListFragment fragment;

	@Override
	public final void run() {
		fragment.roomAdapter.notifyDataSetChanged();
		fragment.noChatPanel.setVisibility(fragment.roomAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	DelayedRefresh(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
