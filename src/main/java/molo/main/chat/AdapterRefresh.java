/*
 * Runnable that refreshList posts to redraw the chat room list through the fragment's roomAdapter.
 */
package molo.main.chat;

final class AdapterRefresh implements Runnable {
	final ChatListFragment fragment;

	@Override
	public final void run() {
		fragment.roomAdapter.notifyDataSetChanged();
	}

	AdapterRefresh(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}
}
