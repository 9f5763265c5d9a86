/*
 * Holds one submenu entry: its label, its drawable id and the drawable loaded from that id.
 */
package molo.chathistory;

import android.graphics.drawable.Drawable;

final class MenuItem {

	final ChatSubMenuPanel panel;
	String label = "";
	Drawable icon = null;
	int iconRes;

	public MenuItem(final ChatSubMenuPanel panel, final String string, final int iconRes) {
		this.panel = panel;
		label = string;
		this.iconRes = iconRes;
		// An id of 0 or less leaves icon null, which SubMenuAdapter draws as a blank cell.
		if (iconRes > 0) {
			icon = panel.activity.getResources().getDrawable(iconRes);
		}
	}
}
