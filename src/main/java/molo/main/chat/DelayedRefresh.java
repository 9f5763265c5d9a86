package molo.main.chat;

/**
 * Posted by refreshLater one second after the request; the no-chats hint follows the rooms, so
 * the first room that comes in takes it away.
 */
final class DelayedRefresh implements Runnable {
	final ChatListFragment fragment;

	@Override
	public final void run() {
		fragment.roomAdapter.notifyDataSetChanged();
		fragment.showNoChatHint();
	}

	DelayedRefresh(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
