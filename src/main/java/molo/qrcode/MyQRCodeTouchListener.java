/*
 * Touch handler that hides the popup menu and its mask whenever the menu is visible.
 */
package molo.qrcode;

import android.view.MotionEvent;
import android.view.View;

final class MyQRCodeTouchListener implements View.OnTouchListener {
	final MyQRCodeActivity activity;
	MyQRCodeTouchListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onTouch (View view,  MotionEvent event) {
	  if (activity.popupMenu.getVisibility() == View.VISIBLE) {
		   activity.popupMenu.setVisibility (View.GONE);
		   activity.maskLayout.setVisibility (View.GONE);
	  }
	  // Returning false leaves the touch unconsumed, so the view's own handling still runs.
	  return false;
	}
}
