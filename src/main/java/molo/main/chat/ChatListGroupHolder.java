/*
 * Per-row view cache for a chat list adapter, keeping a link back to that adapter and two view
 * slots that callers assign after inflating the row.
 */
package molo.main.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the text and image views of one chat list row; both start null and are filled in by the
 * adapter that owns it.
 */
final class ChatListGroupHolder {
	/**
	 * The adapter that created this holder, set once in the constructor.
	 */
	final ChatListAdapter2 parent;
	public TextView textView;
	public ImageView imageView;

	private ChatListGroupHolder(ChatListAdapter2 parent) {
		this.parent = parent;
		this.textView = null;
		this.imageView = null;
	}

	/**
	 * The byte argument is ignored and only selects this package-visible constructor over the
	 * private one.
	 */
	ChatListGroupHolder(ChatListAdapter2 parent, byte unused) {
		this(parent);
	}
}
