/*
 * Dismisses the delete confirmation dialog without changing anything, reaching the dialog through
 * the delete listener's adapter and its activity.
 */
package molo.friendcategory;

import android.view.View;

/**
 * 【Cancelを消す
 *
 */
final class DeleteCancelClickListener implements View.OnClickListener
{
	final DeleteClickListener listener;

	DeleteCancelClickListener(DeleteClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * ダイヤログ消し
	 * 
	 * @param v 対応View
	 */
	@Override
	public final void onClick(View v)
	{
		listener.adapter.activity.dialog.dismiss();
	}

}
