package molo.main.chat;

/**
 * Posted by refreshLater one second after the request.
 */
final class DelayedRefresh implements Runnable {
	final ChatListFragment fragment;

	@Override
	public final void run() {
		fragment.roomAdapter.notifyDataSetChanged();
	}

	DelayedRefresh(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
