/*
 * Caches a grid cell's icon and label views in the cell's tag so SubMenuAdapter can reuse them.
 */
package molo.chathistory;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {

	final ChatSubMenuPanel panel;
	ImageView iconView;

	TextView labelView;

	ItemViewHolder(final ChatSubMenuPanel panel) {
		this.panel = panel;
	}
}
