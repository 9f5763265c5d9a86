/*
 * Screen for creating a friend category, with a name field, a length counter, a friend list, an
 * add button and a save button whose click logic lives in separate listener classes. onCreate
 * builds the views and fetches three services from the FriendController. When the extras carry
 * mode 1, the friend found by "moloid" seeds the list. Registration with the category and member
 * services spans onResume to onPause, and callbacks such as onListAdded, onReset and onName update
 * the screen. The first resume posts message 10049, and later resumes request a refresh. Back
 * press asks before leaving when a name was typed or the friend chooser reported a change.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.CategoryService;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.listener2.GroupListener;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.callback.DismissListener;
import molo.ser.model.MoloUser;

import java.util.ArrayList;
import java.util.List;

public class CreateFriendCategoryActivity extends moloProcActivity implements
		GroupListener,DismissListener {
	CreateFriendCategoryActivity activity;
	
	LinearLayout rootView;
	EditText nameInput;
	TextView nameLengthView;

	Button addButton;
	Button completeButton;

	ListView friendListView;
	FriendListAdapter friendAdapter;
	public AvatarImageLoader loadingView;
	Dialog dialog;
	ConfirmPopup confirmDialog;
	AlertDialogPanel errorView;
	public CategoryService categoryService;
	public FriendInfoHandler memberService;
	public FriendCategoryService friendCategoryService;
	public Long moloId;
	public MoloUser friendCategory;
	/**
	 * Read from the "mode" extra and stays 0 without extras; 1 means a single friend given by
	 * "moloid" seeds the list and is sent again on the first resume.
	 */
	public int mode;
	/**
	 * Set when the friend chooser, request 1, returns result 99; it makes back press ask for
	 * confirmation even when the name is empty.
	 */
	private boolean modified = false;
	/**
	 * Tells the initial onResume, which posts the setup message, apart from resumes after a child
	 * screen returns.
	 */
	private boolean firstResume = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		dialog = new Dialog(activity, R.style.dialog);
		loadingView=new AvatarImageLoader(activity);
		friendAdapter = new FriendListAdapter(activity);

		rootView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.createfriendcategory_activity, null);
		
		TextView title=(TextView) rootView.findViewById(R.id.tv_title);
		title.setText(OfflineService.instance.getString(R.string.title_CreateFriendCategory));
		
		friendListView = (ListView) rootView
				.findViewById(R.id.lv_FriendClassfy);
		friendListView.setAdapter(friendAdapter);

		addButton = (Button) rootView.findViewById(R.id.btn_addfriendCategory);
		addButton.setOnClickListener(addListener);

		completeButton = (Button) rootView.findViewById(R.id.btn_Complete);
		completeButton.setOnClickListener(completeListener);

		nameInput = (EditText) rootView.findViewById(R.id.et_Name_Input);
		nameLengthView = (TextView) rootView.findViewById(R.id.tv_NameLength);
		// The counter starts from the field's current length out of 20, for example "0/20" when
		// empty; CategoryNameWatcher is attached further down to keep it current.
		nameLengthView.setText(nameInput.getText().length() + "/20");
		
		// All three services come from the same FriendController, and each cast assumes
		// getFriendController returns an instance of the class it is asked for.
		categoryService = (CategoryService) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(CategoryService.class);
		memberService = (FriendInfoHandler) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendInfoHandler.class);
		friendCategoryService = (FriendCategoryService) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendCategoryService.class);
		nameInput.addTextChangedListener(new CategoryNameWatcher(this));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode=bundle.getInt("mode");
			if(mode==1){
				moloId=bundle.getLong("moloid");
				friendCategory=OfflineService.getModel().friendManager.getPlayerByMoloId(moloId);
				
				// The looked-up friend becomes the only row the adapter shows at start.
				ArrayList<MoloUser>list=new ArrayList<MoloUser>();
				list.add(friendCategory);
				friendAdapter.setItems(list);		
			}
		}
		
		setView(rootView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removal mirrors the registration in onResume, so this activity is only registered with
		// these two services between resume and pause.
		categoryService.removeListener(this);
		memberService.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		categoryService.addListener(this);
		memberService.addListener(this);
		if (firstResume) {
			Message message = MessageFactory
					.createMessage(10049);
			OfflineService.model.postMessage(message);
			if(mode==1){
				ArrayList<MoloUser> list=new ArrayList<MoloUser>();
				list.add(friendCategory);
				// In mode 1 the seeded friend is also sent through FriendCategoryService, wrapped
				// in a one-item list.
				FriendCategoryService.sendLoginList(list);
			}
			firstResume = false;
		} else {
			// Back from the friend chooser: the friends chosen so far (10044) fill the list.
			FriendInfoHandler.sendRequestsRefresh();
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so each listener holds this
	 * instance before any view exists.
	 */
	View.OnClickListener completeListener = new CreateCategorySaveListener(this);
	
	View.OnClickListener addListener = new CreateCategoryAddFriendsListener(this);
	

	@Override
	public void onListLoaded(List items) {
	}

	@Override
	public void onListRemoved(List items) {
	}

	@Override
	public void onReset() {
		dismissLoading();
		// Result 99 is the code the onActivityResult handlers in this package treat as a change.
		activity.setResult(99);
		activity.finish();
	}

	@Override
	public void onDataLoaded(CategoryItems category) {
	}

	@Override
	public void onListAdded(List items) {
		// An empty list is ignored, so the current rows, including a mode-1 seed, are kept.
		if (items.size() > 0) {
			friendAdapter.setItems(items);
		}
	}

	@Override
	public void onListChanged(List items) {

	}

	@Override
	public void onListCleared(List items) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// Only result 99 for request 1 sets the flag; other codes leave it as it was, and
			// nothing clears it.
			if (resultCode == 99) {
				modified = true;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Either condition is enough: a one-character name, or an empty name after a chooser
		// change, brings up the popup. The dialog is not cancelable, so it closes only through its
		// cancel or OK handler.
		if (nameInput.getText().toString().length() > 0 || modified) {
			confirmDialog = new ConfirmPopup(
					activity,
					OfflineService.instance.getString(R.string.cancel),
					new CreateCategoryDismissListener(this),
					OfflineService.instance.getString(R.string.OK),
					new CreateCategoryDismissAndFinishListener(this));
			confirmDialog.setMessage(getString(R.string.ask_Not_Save_Leave));
			dialog.setContentView(activity.confirmDialog.getPanel());
			dialog.setCancelable(false);
			dialog.show(); 
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onName(String title) {
		dismissLoading();
		errorView = new AlertDialogPanel(activity,activity);
		errorView.setMessage(title);
		dialog.setContentView(errorView.getPanel());
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}

}
