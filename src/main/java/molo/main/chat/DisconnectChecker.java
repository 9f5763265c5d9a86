/*
 * While a search is loading, checks once per timeoutMillis. The fifth check, about five seconds at
 * 1000 ms, hides loading and shows the disconnect toast.
 */
package molo.main.chat;

import android.widget.Toast;

import molo.appr.R;

final class DisconnectChecker implements Runnable {
	final ChatListFragment fragment;

	DisconnectChecker(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}

	@Override
	public final void run() {
		if (fragment.searching) {
			if (fragment.retryCount == 4) {
				fragment.hideLoading();
				Toast.makeText(fragment.mainActivity,
						fragment.getString(R.string.hint_Disconnect), 0).show();
			}
			fragment.retryCount++;
			fragment.handler.postDelayed(fragment.timeoutTask, fragment.timeoutMillis);
		}
	}
}
