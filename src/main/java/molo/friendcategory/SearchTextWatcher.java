/*
 * Runs a friend search each time the search text changes. Non-empty text shows the loading
 * indicator and posts a message carrying the text to the offline model. Empty text calls
 * FriendInfoHandler.sendRequestsClear and shows the list again. The clear button is shown only
 * while there is text.
 */
package molo.friendcategory;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;

/***
 * 入力検索分類イベントリスナー
 *
 */
final class SearchTextWatcher implements TextWatcher
{
	final FriendClassifyActivity activity;

	SearchTextWatcher(FriendClassifyActivity activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * 入力検索フレームの操作
	 * 
	 * @param s 入力検索情報
	 */
	@Override
	public final void afterTextChanged(final Editable s)
	{
		// 入力がある時は検索
		if (!TextUtils.isEmpty(activity.searchInput.getText()))
		{
			activity.activity.showLoading();
			Message message = MessageFactory.createMessage(10051, activity.searchInput.getText().toString());
			OfflineService.model.postMessage(message);
		}
		else
		{
			// Emptying the text from the clear or exit buttons, or from the back key, also lands
			// in this branch.
			FriendInfoHandler.sendRequestsClear();
			activity.notFoundView.setVisibility(View.GONE);
			activity.friendListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		// 検索全消しView
		activity.clearButton.setVisibility(TextUtils.isEmpty(activity.searchInput.getText())
				? View.GONE
				: View.VISIBLE);
	}

}
