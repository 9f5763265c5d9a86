/*
 * Saves the edited category order and deletions. It posts one message to the offline model
 * carrying the adapter's deleted ids and current category list, then shows the loading indicator.
 */
package molo.friendcategory;

import android.os.Message;
import android.view.View;

import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

/***
 * 完成ボタンを実装するリスナー
 *
 */
final class CompleteClickListener implements View.OnClickListener
{
	final FriendCategorySettingEditActivity activity;

	CompleteClickListener(FriendCategorySettingEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// 分類設定
		Message message = MessageFactory.createMessage(10040, activity.adapter.getDeletedIds(), activity.adapter.getCategories());
		OfflineService.model.postMessage(message);
		// The edit screen closes in onSaveFinished, which also dismisses this loading indicator.
		activity.showLoading();
	}
}
