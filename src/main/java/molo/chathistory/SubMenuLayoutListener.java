/*
 * Sizes the submenu grid to fit every row after a layout pass, then unregisters itself.
 */
package molo.chathistory;

import android.os.Build;
import android.view.ViewTreeObserver;

final class SubMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ChatSubMenuPanel panel;

	SubMenuLayoutListener(final ChatSubMenuPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onGlobalLayout() {
		// Before any cell is laid out there is nothing to measure; returning here keeps the
		// listener registered for the next layout pass.
		if (panel.gridView.getChildAt(0) == null) {
			return;
		} else {
			int maxHeight = 0;
			for (int i = 0; i < panel.gridView.getChildCount(); i++) {
				// Measures only the cells currently laid out as grid children.
				if (panel.gridView.getChildAt(i).getHeight() > maxHeight) {
					maxHeight = panel.gridView.getChildAt(i).getHeight();
				}
			}
			// Rounds up: 7 items in 4 columns give 1 full row plus 1 for the remainder, so the
			// height becomes 2 times the tallest cell plus 20.
			int row = panel.adapter.getCount() / panel.gridView.getNumColumns();
			if (panel.adapter.getCount() % panel.gridView.getNumColumns() != 0) {
				row = row + 1;
			}
			panel.gridView.getLayoutParams().height = row * maxHeight + 20;
			panel.gridView.invalidate();
			panel.gridView.requestLayout();
			// removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
			// removeGlobalOnLayoutListener.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				panel.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				panel.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}

	}
}
