/*
 * Caches one row's text and image views plus the adapter that created it.
 */
package molo.pushdialog;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {

	TextView textView;
	ImageView imageView;
	final MessageAdapter adapter;
	
	
	MessageViewHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}


	
}
