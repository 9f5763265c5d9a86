/*
 * Row views for ChatMediaStoreFilesAdapter; position is rewritten on each bind and read back by
 * CheckBoxClickListener from the check box tag.
 */
package molo.chathistory;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FileItemHolder {
	final ChatMediaStoreFilesAdapter self;

	public FileItemHolder(ChatMediaStoreFilesAdapter self) {
		this.self = self;
	}

	ImageView checkBox;
	ImageView thumbnail;
	ImageView videoIcon;
	TextView nameText;
	int position;
	LinearLayout itemLayout;
}
