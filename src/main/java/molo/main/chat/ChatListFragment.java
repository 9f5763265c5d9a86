/*
 * Hosts the main chat room list and its search; helper classes in this package read and write its
 * fields directly. Typing in the title-bar search input runs updateSearch, which shows the loading
 * dialog, schedules DisconnectChecker and asks the message observer to search.
 * SearchResultCallback then hides loading and fills ChatListAdapter2 in the expandable list.
 * refreshList, run on resume, updates the no-chats hint, reruns any search and redraws the room
 * list. Back presses go through reset, which steps back one level per call.
 */
package molo.main.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.MessagePresenter;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.core.task.callback.ResultCallback;
import molo.gui.utils.ConfirmPopup;
import molo.main.BackPressHandler;
import molo.main.MainActivity;
import molo.main.ServiceCallback;

public class ChatListFragment extends Fragment implements ServiceCallback, BackPressHandler {

	public LinearLayout noChatPanel;
	ListView roomListView;
	ChatListAdapter roomAdapter;
	MainActivity mainActivity;
	FrameLayout rootView;
	
	/**
	 * searching, retryCount and timeoutMillis are shared with DisconnectChecker. showLoading sets
	 * searching and schedules a check after timeoutMillis; hideLoading clears it so the next check
	 * stops.
	 */
	boolean searching = false;
	AutoCompleteTextView searchInput;
	int timeoutMillis = 1000;
	int retryCount = 0;
	Runnable timeoutTask;
	Handler handler = new Handler();

	ProgressDialog progressDialog;
	Dialog dialog;
	ConfirmPopup viewHelper;

	/**
	 * These search views belong to the activity's title bar and are looked up through mainActivity
	 * in onCreateView, not in this fragment's layout.
	 */
	LinearLayout titleSearchLayout = null;
	private Button searchButton = null;
    private LinearLayout exitLayout = null;
    private LinearLayout clearLayout = null;
    FrameLayout notFoundLayout = null;
    ChatListAdapter2 searchAdapter = null;
    ExpandableListView contactList = null;
 
	private MessagePresenter chatService = null;
	private TextWatcher searchWatcher = null;

	public ChatListFragment() {
	}
	
	ResultCallback searchCallback = new SearchResultCallback(this);
	
	/**
	 * Flips the adapter between normal and edit mode and redraws; edit mode also hides the search
	 * button and the right title-bar button.
	 */
	public final void toggleEditMode() {
		if (roomAdapter.mode == (byte) 0) {
			roomAdapter.mode = (byte) 1;
		} else {
			roomAdapter.mode = (byte) 0;
		}
		roomAdapter.notifyDataSetChanged();
		if(roomAdapter.mode == (byte)0){
			searchButton.setVisibility(View.VISIBLE);
			mainActivity.rootLayout.findViewById(R.id.btn_title_chat_right_layout)
				.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.GONE);
			mainActivity.rootLayout.findViewById(R.id.btn_title_chat_right_layout)
				.setVisibility(View.GONE);
		}
	}
	/*
	 * Onclick listener.
	 */
	View.OnClickListener clickListener = new SearchClickListener(this);
	
	/*
	 * Set search layout.
	 */
	final void updateSearch() {
		// Empty input hides every search view without searching; any other text starts a new
		// search with the whole current text.
		if (TextUtils.isEmpty(searchInput.getText())) {
			clearLayout.setVisibility(View.GONE);
			notFoundLayout.setVisibility(View.GONE);
			contactList.setVisibility(View.GONE);
		} else {
			showLoading();
			clearLayout.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.VISIBLE);
			String word = searchInput.getText().toString();
			OfflineService.model.chatManager.getMsgObserver().search(word, searchCallback);
		}
	}
	
	public final void refreshLater() {
		// DelayedRefresh runs one second later to redraw the list and update the no-chats hint.
		handler.postDelayed(new DelayedRefresh(this), 1000);
	}
	
	/** The no-chats hint shows while the user has no chat room. */
	final void showNoChatHint() {
		if (OfflineService.getModel().chatManager.getChatRoomsBySortTime().size() > 0) {
			noChatPanel.setVisibility(View.GONE);
		} else {
			noChatPanel.setVisibility(View.VISIBLE);
		}
	}

	public final void refreshList() {
		hideLoading();
		// noChatPanel and roomAdapter are set in onCreateView, so before then this does nothing
		// but hide loading.
		if (noChatPanel != null) {
			showNoChatHint();
			updateSearch();
			// Clearing the cache makes group rooms pick their avatar members again; the redraw is
			// posted to the handler rather than run here.
			roomAdapter.multiImageCache.clear();
			handler.post(new AdapterRefresh(this));
		}
	}

	// -----------------------------------------
	// Lifecycle
	// -----------------------------------------

	@Override
	public void onAttach(Activity activity) {
		Log.i("molo.main.ChatFragment", "onAttach()............");
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity fails this cast.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("molo.main.ChatFragment", "onCreate()............");
		
		dialog = new Dialog(mainActivity, R.style.dialog);

		progressDialog = new ProgressDialog(mainActivity);
		// The back key does not cancel the loading dialog; hideLoading closes it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

		timeoutTask = new DisconnectChecker(this);

		chatService = ((MessageController) OfflineService.injector
				.getController(MessageController.class)).getSessionController();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("molo.main.ChatFragment", "onCreateView()............");
		
		rootView = (FrameLayout) inflater.inflate(R.layout.chatlist_panel, null);
		noChatPanel = (LinearLayout) rootView.findViewById(R.id.no_chat_panel);

		roomListView = (ListView) rootView.findViewById(R.id.lv_roomlist);
		roomAdapter = new ChatListAdapter(mainActivity, this);
		roomListView.setAdapter(roomAdapter);
		
		contactList = (ExpandableListView) rootView.findViewById(R.id.elv_ContactList);
        searchAdapter = new ChatListAdapter2(mainActivity , this);
        contactList.setAdapter(searchAdapter);
        
        contactList.setOnGroupClickListener(new GroupClickListener(this));
        
        titleSearchLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_title_chat_search);
        searchButton = (Button) mainActivity.findViewById(R.id.btn_title_chat_search);
        searchButton.setOnClickListener(clickListener);
        exitLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_chat_search_exit);
        exitLayout.setOnClickListener(clickListener);
        clearLayout = (LinearLayout) mainActivity.findViewById(R.id.ll_chat_search_clear);
        clearLayout.setOnClickListener(clickListener);
        notFoundLayout = (FrameLayout) rootView.findViewById(R.id.fl_SearchNotFound);
        searchInput = (AutoCompleteTextView) mainActivity.findViewById(R.id.ACT_ChatSearch);
        searchWatcher = new SearchTextWatcher(this);
        searchInput.addTextChangedListener(searchWatcher);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("molo.main.ChatFragment", "onResume()............");
		refreshList();
	}

	@Override
	public void onDestroyView() {
		// The input belongs to the activity and outlives this view, so the watcher is removed to
		// keep edits from reaching updateSearch after the views are gone.
		if (searchInput != null && searchWatcher != null) {
			searchInput.removeTextChangedListener(searchWatcher);
			searchWatcher = null;
		}
		super.onDestroyView();
	}

	@Override
	public void handleBackPressed() {
		reset();
	}

	// -----------------------------------------
	// ServiceCallback
	// -----------------------------------------

	@Override
	public final void reset() {
		// Each call undoes one level: clear the search text, else close the search bar, else leave
		// edit mode. Only in normal mode with the search closed does it exit the activity.
		if(!TextUtils.isEmpty(searchInput.getText())){
			searchInput.setText("");
		}else if (titleSearchLayout.getVisibility() == View.VISIBLE) {
			titleSearchLayout.setVisibility(View.GONE);
		} else if (roomAdapter.mode == 0){
			mainActivity.exitActivity(); 
		} else {
			// exit edit mode first
			toggleEditMode();
		}
	}

	// -----------------------------------------
	// Methods
	// -----------------------------------------
	
	final void hideLoading() {
		// Scheduled checks are not removed here; the next one sees searching false and stops.
		searching = false;
		retryCount = 0;
		progressDialog.dismiss();
	}

	public final void showLoading() {
		// Each call schedules another check after timeoutMillis and restarts the retry count at
		// zero.
		searching = true;
		retryCount = 0;
		handler.postDelayed(timeoutTask, timeoutMillis);
		progressDialog.show();
	}
	
	public final void scrollToTop() {
		// roomListView stays null until onCreateView runs.
		if (roomListView != null) {
			roomListView.smoothScrollToPosition(0);
		}
	}
}
