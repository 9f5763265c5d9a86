/*
 * Shows the friend list for choosing members, with a search bar, and sends the chosen friends when
 * the finish button is pressed. onListCleared fills the adapter or shows the not-found text when
 * its list is empty. onListRemoved and onListChanged refill the adapter and switch to the
 * no-friends panel when empty. Selections live in selectedFriends, and every read through
 * getSelectedFriends also refreshes the finish button. Listeners are registered only between
 * onResume and onPause, and each resume calls FriendInfoHandler.sendRequestsClear.
 */
package molo.friendcategory;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.listener2.BaseListener;
import gs.molo.moloapp.data.CategoryItems;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.MoloUser;

public class FriendClassifyActivity extends moloProcActivity implements BaseListener
{
	/**
	 * 自分自身を表すactivity
	 */
	FriendClassifyActivity activity = null;
	/**
	 * 友達リストのパネル
	 */
	private LinearLayout listPanel = null;
	/**
	 * 検索入力
	 */
	AutoCompleteTextView searchInput = null;
	/**
	 * 検索ボタン
	 */
	private Button searchButton = null;
	/**
	 * 検索パネル
	 */
	LinearLayout searchBar = null;
	/**
	 * 消去ボタン（検索全消去の）
	 */
	LinearLayout clearButton = null;
	/**
	 * 退出ボタン（検索）
	 */
	private LinearLayout exitButton = null;
	/**
	 * 検索結果でないViewWarning
	 */
	TextView notFoundView = null;
	/**
	 * 友達リスト
	 */
	ListView friendListView = null;
	/**
	 * 友達リストアダプター（所有）
	 */
	FriendChooseAdapter adapter = null;
	/**
	 * 完成ボタン
	 */
	private Button finishButton = null;
	/**
	 * 友達がいない時のパネル
	 */
	private LinearLayout lockPanel = null;
	/**
	 * 友達分類サービス操作ハンドラ
	 */
	FriendCategoryService categoryService = null;
	/**
	 * ユーザ向けのレコードロジック操作
	 */
	FriendInfoHandler friendService = null;
	/**
	 * ユーザアイコンイメージのロード
	 */
	public AvatarImageLoader helper = null;
	/**
	 * 全ての友達
	 */
	List allFriends = new ArrayList<MoloUser>();
	/**
	 * 既選択友達
	 */
	List selectedFriends = new ArrayList<MoloUser>();
	/**
	 * 入力検索フレーム
	 */
	TextWatcher textWatcher = new SearchTextWatcher(this);
	/**
	 * ボタンクリック事件
	 */
	View.OnClickListener clickListener = new ChooseClickListener(this);

	/***
	 * 完成ボタンに選択友達数を表示
	 */
	private void updateFinishButton()
	{
		// Example: with three friends chosen, the label is the finish text followed by "(3)" and
		// the button is enabled. With none, the plain text shows and the button is disabled.
		String text = getString(R.string.string_btn_Finish);
		// 選択され友達
		if (selectedFriends.size() > 0)
		{
			text += "(" + selectedFriends.size() + ")";
		}
		finishButton.setText(text);
		finishButton.setEnabled(selectedFriends.size() > 0);
	}

	/***
	 * 既選択友達リスト
	 * 
	 * @return 既選択友達リスト
	 */
	public final List getSelectedFriends()
	{
		// Refreshing here keeps the label in step, since FriendChooseAdapter calls this while
		// binding each row. The live list is returned, so changes made through it change the
		// selection directly.
		updateFinishButton();
		return selectedFriends;
	}

	@Override
	public final void onDataLoaded(final CategoryItems items)
	{
	}

	@Override
	public final void onListLoaded(final List result)
	{
	}

	/***
	 * 既選択友達一名追加
	 * 
	 * @param friend ユーザ情報
	 */
	public final void addSelectedFriend(final MoloUser friend)
	{
		// No duplicate check is made here, so adding the same friend twice counts it twice in the
		// button label.
		selectedFriends.add(friend);
		updateFinishButton();
	}

	@Override
	public final void onListAdded(final List result)
	{

	}

	@Override
	public final void onListChanged(final List result)
	{
		// A changed list is handled exactly like a removal: the adapter is refilled and the panels
		// toggled.
		onListRemoved(result);
	}

	@Override
	public final void onListRemoved(final List result)
	{
		adapter.setItems(result);
		// An empty list hides the list panel and shows lockPanel instead.
		if (result.size() > 0)
		{
			lockPanel.setVisibility(View.GONE);
			listPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			lockPanel.setVisibility(View.VISIBLE);
			listPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onListCleared(final List result)
	{
		// （バックグラウンド）エフェクトを終わって
		activity.dismissLoading();
		// Unlike onListRemoved, an empty result here shows the not-found text and leaves the
		// panels as they are.
		if (result.size() > 0)// 友達リスト
		{
			adapter.setItems(result);
			friendListView.setVisibility(View.VISIBLE);
			notFoundView.setVisibility(View.GONE);
		}
		else
		{// 検索友達なし
			friendListView.setVisibility(View.GONE);
			notFoundView.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 戻るボタン
	 */
	@Override
	public void onBackPressed()
	{
		// Each back press undoes one step. The first clears any search text, the next hides the
		// search bar, and only with both gone does the screen close.
		if (!TextUtils.isEmpty(searchInput.getText()))
		{
			searchInput.setText("");
		}
		else
		{
			if (searchBar.getVisibility() == View.VISIBLE)
			{
				searchBar.setVisibility(View.GONE);
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	/***
	 * 画面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// ユーザアイコンイメージのロード
		helper = new AvatarImageLoader(this);
		// Viewツリーのルート
		View rootLayout = activity.getLayoutInflater().inflate(R.layout.friendclassify_activity, null);
		((TextView) rootLayout.findViewById(R.id.tv_title)).setText(R.string.title_FriendCategory);
		// 検索ボタン
		searchButton = (Button) rootLayout.findViewById(R.id.btn_title_choose_search);
		// Search, clear, exit and finish buttons share one ChooseClickListener, which dispatches
		// on the view id.
		searchButton.setOnClickListener(clickListener);
		searchBar = (LinearLayout) rootLayout.findViewById(R.id.ll_title_choose_search);
		// 入力検索フレーム
		searchInput = (AutoCompleteTextView) rootLayout.findViewById(R.id.ACT_ChooseSearch);
		searchInput.addTextChangedListener(textWatcher);
		clearButton = (LinearLayout) rootLayout.findViewById(R.id.ll_choose_search_clear);
		// The clear button starts hidden; SearchTextWatcher shows it only while the input has
		// text.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(clickListener);
		exitButton = (LinearLayout) rootLayout.findViewById(R.id.ll_choose_search_exit);
		exitButton.setOnClickListener(clickListener);
		// 検索結果無しWarning
		notFoundView = (TextView) rootLayout.findViewById(R.id.tv_NotFound);
		// 友達がいない時表示するパネル
		lockPanel = (LinearLayout) rootLayout.findViewById(R.id.no_friendlist_lock_panel);
		// lockPanel starts hidden until a list callback decides between it and the list panel.
		lockPanel.setVisibility(View.GONE);
		// 完成ボタン
		finishButton = (Button) rootLayout.findViewById(R.id.btn_Set);
		// Stays disabled until updateFinishButton sees at least one selected friend.
		finishButton.setEnabled(false);
		finishButton.setOnClickListener(clickListener);
		// （包含）友達一覧
		listPanel = (LinearLayout) rootLayout.findViewById(R.id.ll_friendclassify_List);
		// 友達一覧（アダプター）
		adapter = new FriendChooseAdapter(this);
		friendListView = (ListView) rootLayout.findViewById(R.id.lv_FriendClassfy);
		friendListView.setAdapter(adapter);
		// 友達分類サービス
		categoryService =
				(FriendCategoryService) ((FriendController) OfflineService.injector.getController(FriendController.class))
						.getFriendController(FriendCategoryService.class);
		// ユーザ向けのレコードロジック
		friendService =
				(FriendInfoHandler) ((FriendController) OfflineService.injector.getController(FriendController.class))
						.getFriendController(FriendInfoHandler.class);
		setContentView(rootLayout);
	}

	/***
	 * 中断しリスナーを削除
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		//中断しリスナーを削除
		friendService.removeListener(this);
		categoryService.removeListener(this);
	}

	/**
	 * リスナーを作って
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		//リスナーを作って
		friendService.addListener(this);
		categoryService.addListener(this);
		// Runs on every resume, after both listeners are registered.
		FriendInfoHandler.sendRequestsClear();
	}



}
