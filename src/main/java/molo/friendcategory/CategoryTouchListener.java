/*
 * On a touch-down of a delete button in the edit list, asks the edit screen's drag list to remove
 * its drag image.
 */
package molo.friendcategory;

import android.view.MotionEvent;
import android.view.View;

/***
 * 消しボタンタッチイベント
 *
 */
final class CategoryTouchListener implements View.OnTouchListener
{
	final EditCategoryAdapter adapter;

	CategoryTouchListener(EditCategoryAdapter adapter)
	{
		this.adapter = adapter;
	}

	/**
	 * 消しボタンタッチ
	 * 
	 * @param v 対応View
	 * @param event タッチイベント
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			adapter.activity.listView.removeDragImage();
		}
		// Returning false leaves the event unconsumed, so the button still gets its normal click
		// and DeleteClickListener runs.
		return false;
	}
}
