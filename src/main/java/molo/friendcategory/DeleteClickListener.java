/*
 * Asks for confirmation before removing one category from the edit list. It keeps the row position
 * it was built with and hands itself to both dialog buttons.
 */
package molo.friendcategory;

import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;

/***
 * 分類消しボタンクリックイベント
 *
 */
final class DeleteClickListener implements View.OnClickListener
{
	final EditCategoryAdapter adapter;
	/**
	 * Row position at the time getView bound this listener; the confirm listener removes the entry
	 * at this index.
	 */
	final int position;

	DeleteClickListener(EditCategoryAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		// 消し分類を確認したダイヤログを表示
		adapter.activity.cancelDialog =
				new ConfirmPopup(adapter.activity, OfflineService.instance.getString(R.string.cancel),
						new DeleteCancelClickListener(this),
						OfflineService.instance.getString(R.string.OK), new DeleteConfirmClickListener(
								this));
		adapter.activity.cancelDialog.setMessage(OfflineService.instance
				.getString(R.string.ask_Delete_Category));
		// The activity's shared dialog takes the popup's panel as content, and
		// setCancelable(false) keeps the back key from dismissing it.
		adapter.activity.dialog.setContentView(adapter.activity.cancelDialog.getPanel());
		adapter.activity.dialog.setCancelable(false);
		adapter.activity.dialog.show();
	}
}
