/*
 * Keeps the character counter beside the category name input on the create screen up to date.
 * After every edit it redraws the counter as the current length over 20, and colours it red while
 * the input is empty.
 */
package molo.friendcategory;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import molo.appr.R;

/***
 * 分類入力イベントリスナー
 *
 */
final class CategoryNameWatcher implements TextWatcher
{
	final CreateFriendCategoryActivity activity;

	CategoryNameWatcher(CreateFriendCategoryActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 分類入力イベント
	 * 
	 * @param s 分類入力
	 */
	@Override
	public final void afterTextChanged(final Editable s)
	{
		// Resources are taken from the outer activity object and are used only to look up the red
		// colour.
		Resources res = activity.activity.getResources();
		// 字数表示の設定
		if (activity.nameInput.getText().length() <= 0)
		{
			// 空文字列
			activity.nameLengthView.setTextColor(res.getColor(R.color.btn_text_red));
		}
		else
		{
			// A fixed ARGB colour literal is used for any non-empty input.
			activity.nameLengthView.setTextColor(0xff767676);
		}
		// For example, typing five characters shows "5/20". The counter is only displayed; nothing
		// here cuts the input.
		activity.nameLengthView.setText(activity.nameInput.getText().length()  + "/20");
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
	}

}
