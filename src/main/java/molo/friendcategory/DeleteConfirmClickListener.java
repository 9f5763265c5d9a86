/*
 * After confirmation, removes the category at the delete listener's position, records its id for
 * the save message and redraws the list.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.data.CategoryItems;

/**
 * 【分類消しConfirmイベント
 *
 */
final class DeleteConfirmClickListener implements View.OnClickListener
{
	final DeleteClickListener listener;

	DeleteConfirmClickListener(DeleteClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 分類を消し、そのIdを保存する
	 * 
	 * @param v 対応View
	 */
	@Override
	public final void onClick(View v)
	{
		// Marking the adapter changed makes the back key ask before leaving.
		listener.adapter.changed = true;
		Long id =
				((CategoryItems) listener.adapter.categories.get(listener.position)).getCategoryID();
		// The Long id is narrowed to int before it is stored in deletedIds.
		listener.adapter.deletedIds.add(id.intValue());
		listener.adapter.categories.remove(listener.position);
		listener.adapter.self.notifyDataSetChanged();
		listener.adapter.activity.dialog.dismiss();
	}

}
