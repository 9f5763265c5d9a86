/*
 * Clears any drag view left by the drag list when a new touch starts on a row control.
 */
package molo.emotion;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {
	MyEmotionEditAdapter editAdapter;
	DragTouchListener(MyEmotionEditAdapter e){
		editAdapter=e;
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        	editAdapter.activity.listView.removeDragView();
        }
        // Returning false leaves the touch unconsumed, so normal click handling still runs.
        return false;
	}
}
