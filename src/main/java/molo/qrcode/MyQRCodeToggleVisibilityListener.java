/*
 * Click handler that toggles the popup menu: when the menu is visible it and its mask are hidden,
 * otherwise both are shown, so the mask always matches the menu.
 */
package molo.qrcode;

import android.view.View;

final class MyQRCodeToggleVisibilityListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeToggleVisibilityListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
	  if (activity.popupMenu.getVisibility() == View.VISIBLE) {
		   activity.popupMenu.setVisibility (View.GONE);
		   activity.maskLayout.setVisibility (View.GONE);
	  } else {
		   activity.popupMenu.setVisibility (View.VISIBLE);
		   activity.maskLayout.setVisibility (View.VISIBLE);
	  }
	}
}
