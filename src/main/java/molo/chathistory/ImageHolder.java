/*
 * View holder for ChatBackgroundAdapter rows that keeps a row's thumbnail and badge image views.
 */
package molo.chathistory;

import android.widget.ImageView;

final class ImageHolder {

	final ChatBackgroundAdapter owner;

	ImageView thumbnail;
	ImageView badge;

	ImageHolder(ChatBackgroundAdapter owner) {
		this.owner = owner;
	}
}
