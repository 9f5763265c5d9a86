/*
 * Searches for a user by ID and shows the result with an action that depends on the returned
 * status. Results arrive at showSearchResult or showSearchError. showSearchResult stores the
 * searched ID and user and clears the shared addFriendState; onResume replays that state whenever
 * its success flag is set. refreshPublicId runs on every resume and after request 1 returns, so
 * the user's own public ID shown stays current. Views start hidden through resetSearchView in
 * onCreate and return there when request 2 reports result 3.
 */
package molo.addfriend;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;
import molo.ser.model.MoloUser;

public class AddFriendByUserIdActivity extends moloProcActivity implements
		DismissListener {
	AddFriendByUserIdActivity activity;
	DataManager userModel;
	LinearLayout rootView;
	LinearLayout idInputLayout;
	Button publicIdButton;
	LinearLayout publicIdLayout;
	FrameLayout clearLayout;
	EditText searchInput;
	ImageView arrowIcon;
	ImageView clearIcon;
	ImageView searchIcon;
	NetworkImageView photoView;
	LinearLayout playerLayout;
	FrameLayout statusLayout;
	Button addFriendButton;
	TextView nameView;
	TextView statusView;
	/**
	 * Set only by showSearchResult: the ID of the last shown result and the user found for it.
	 */
	String searchedId;
	MoloUser foundUser;
	Dialog dialog;
	AlertDialogPanel dialogContent;
	/**
	 * True only after a status 5 result, where the button shows the title_Chat label instead of
	 * add friend.
	 */
	boolean alreadyFriend;
	public AvatarImageLoader imageLoader;
	InputMethodManager inputManager;
	private ImageRequest imageCache;
	View.OnClickListener addFriendClick;
	View.OnClickListener clearClick;
	View.OnClickListener searchClick;
	View.OnClickListener publicIdClick;

	public AddFriendByUserIdActivity() {
		// The click listeners exist before onCreate and are attached to views there; inputManager
		// is filled in onCreate.
		this.inputManager = null;
		this.addFriendClick = new UserIdAddClickListener(this);
		this.clearClick = new ClearInputClickListener(this);
		this.searchClick = new UserIdSearchClickListener(this);
		this.publicIdClick = new PublicIdClickListener(this);
	}

	/**
	 * Visibility 4 (INVISIBLE) keeps the space of the result area, while 8 (GONE) removes it.
	 * Clearing the input text also reaches the text watcher.
	 */
	private void resetSearchView() {
		this.searchInput.setText("");
		this.playerLayout.setVisibility(4);
		this.statusLayout.setVisibility(4);
		this.photoView.setVisibility(4);
		this.nameView.setVisibility(8);
		this.statusView.setVisibility(8);
		this.addFriendButton.setVisibility(8);
	}

	private void refreshPublicId() {
		OfflineService localOfflineService = OfflineService.instance;
		MyUserInfo myModel = OfflineService.getModel().selfManager.userInfoModule.getInfo();
		String publicid = myModel.publicID;
		// Once a public ID exists, it is shown and the row and arrow are disabled and the arrow
		// hidden. An empty or null ID leaves them enabled with the arrow visible.
		if (!TextUtils.isEmpty(publicid)) {
			this.publicIdButton.setText(publicid);
			this.publicIdLayout.setEnabled(false);
			this.arrowIcon.setEnabled(false);
			this.publicIdLayout.setEnabled(false);
			this.arrowIcon.setVisibility(8);
			return;
		}

		this.publicIdLayout.setEnabled(true);
		this.arrowIcon.setEnabled(true);
		this.publicIdLayout.setEnabled(true);
		this.arrowIcon.setVisibility(0);
	}

	public final void showSearchError(int errorCode) {
		dismissLoading();
		// The shared code handler runs first. Then the result area is shown empty, with the photo
		// invisible.
		handleSpecialCode(errorCode);
		this.statusLayout.setVisibility(0);
		this.playerLayout.setVisibility(0);
		this.photoView.setVisibility(4);
		this.nameView.setVisibility(8);
		this.statusView.setVisibility(8);
		this.addFriendButton.setVisibility(8);
		switch (errorCode) {
		// Code 1 shows a fresh AlertDialogPanel in a dialog the back key cannot close, so
		// dialogDissmiss closes it. Code 2 shows the not-found text. Other codes show only the
		// empty result area.
		case 1: {
			String str1 = getString(R.string.search_ID_Count_Limit);
			this.dialogContent = new AlertDialogPanel(this.activity, this);
			this.dialogContent.setMessage(str1);
			this.dialog.setContentView(this.dialogContent.getPanel());
			this.dialog.setCancelable(false);
			this.dialog.show();
			break;
		}
		case 2: {
			this.statusView.setVisibility(0);
			String str2 = getString(R.string.search_No_Find_User);
			this.statusView.setText(str2);
			break;
		}

		}
	}

	public final void loadUserPhoto(long moloid) {
		// The photo is read from a local image path built from the moloid and decoded through
		// AppUtils.loadBitmap.
		String fileWithPath = FileUtils.getImagePath(moloid, moloid);

		this.photoView.setVisibility(0);
		this.photoView.setImageBitmap(AppUtils.loadBitmap(fileWithPath, 120,
				120));

	}

	/**
	 * user must not be null. status must not be null either, because the switch unboxes it.
	 */
	public final void showSearchResult(String searchId, MoloUser user,
			Integer status) {
		dismissLoading();

		this.statusLayout.setVisibility(0);
		this.playerLayout.setVisibility(0);
		this.nameView.setText(user.getShowName());

		this.searchedId = searchId;
		this.foundUser = user;

		// Every result first resets to the photo alone; the switch then reveals what the status
		// needs.
		this.photoView.setVisibility(0);
		this.nameView.setVisibility(8);
		this.statusView.setVisibility(8);
		this.addFriendButton.setVisibility(8);
		this.alreadyFriend = false;

		this.imageLoader.loadPerson(user, this.photoView);

		// the pending search result is consumed once shown
		FriendInfo friendInfo = OfflineService.instance.friendManager.addFriendState;
		friendInfo.success = false;
		friendInfo.resultCode = 0;
		friendInfo.message = null;
		friendInfo.user = null;

		// Status 3 shows the find_Self text. Status 4 offers the add button in blue with white
		// text and a yellow input frame. Status 5 sets alreadyFriend and turns the button green
		// with the title_Chat label. Any other status leaves only the photo visible.
		switch (status) {
		case 3: {
			this.photoView.setVisibility(0);
			this.nameView.setVisibility(0);
			this.statusView.setVisibility(0);
			String str1 = getString(R.string.find_Self);
			this.statusView.setText(str1);
			break;
		}
		case 4: {
			this.nameView.setVisibility(0);
			this.addFriendButton.setVisibility(0);
			String str2 = getString(R.string.add_Friend);
			this.addFriendButton.setText(str2);
			this.addFriendButton.setBackgroundResource(R.drawable.selector_new_blue);
			Resources localResources2 = getResources();
			int color = R.color.white;

			// getColor turns the resource ID into an ARGB value; passing R.color.white to
			// setTextColor directly would be read as a raw color value.
			int local2 = localResources2.getColor(color);
			this.addFriendButton.setTextColor(local2);
			this.idInputLayout.setBackgroundResource(R.drawable.et_public_search_yellow);
			break;
		}
		case 5: {
			this.alreadyFriend = true;
			this.statusView.setVisibility(0);
			this.nameView.setVisibility(0);
			String str3 = getString(R.string.already_Friend);
			this.statusView.setText(str3);
			String str4 = getString(R.string.title_Chat);
			this.addFriendButton.setText(str4);
			this.addFriendButton.setVisibility(0);
			this.addFriendButton.setBackgroundResource(R.drawable.btn_green_back);

			this.addFriendButton.setTextColor(Color.rgb(255, 255, 255));
			break;
		}
		}
	}

	@Override
	public void dialogDissmiss() {
		// Called by the AlertDialogPanel of a code 1 error, which receives this activity as its
		// DismissListener.
		this.dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultType,
			Intent paramIntent) {

		super.onActivityResult(requestCode, resultType, paramIntent);

		switch (requestCode) {
		// Request 1 only reloads the public ID display, whatever the result.
		case 1:
			refreshPublicId();
			break;
		case 2:
			// For request 2, result 3 clears the search and result 1 closes this screen with
			// result 0. Any other result changes nothing.
			switch (resultType) {
			case 3: {
				resetSearchView();
				break;
			}
			case 1: {

				this.activity.setResult(0);
				this.activity.finish();

			}

			break;
		}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.imageCache = new ImageRequest();
		this.dialog = new Dialog(this.activity, R.style.dialog);
		this.imageLoader = new AvatarImageLoader(this.activity);
		OfflineService localOfflineService1 = OfflineService.instance;
		this.userModel = OfflineService.getModel();

		// "input_method" is the Context.INPUT_METHOD_SERVICE name, so inputManager is only set
		// from onCreate onward.
		this.inputManager = ((InputMethodManager) getSystemService("input_method"));
		this.rootView = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriend_byuserid_activity, null));
		TextView title = (TextView) this.rootView.findViewById(R.id.tv_title);
		OfflineService localOfflineService2 = OfflineService.instance;
		title.setText(localOfflineService2
				.getString(R.string.ID_Add_Friend));

		this.publicIdLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.ll_setPublicID));

		this.publicIdButton = ((Button) this.rootView
				.findViewById(R.id.btn_publicID));
		this.publicIdButton.setOnClickListener(this.publicIdClick);
		this.arrowIcon = ((ImageView) this.rootView
				.findViewById(R.id.img_arrowRight));
		this.arrowIcon.setOnClickListener(this.publicIdClick);
		this.publicIdLayout.setOnClickListener(this.publicIdClick);
		this.clearLayout = ((FrameLayout) this.rootView
				.findViewById(R.id.img_clear_layout));
		this.clearIcon = ((ImageView) this.rootView.findViewById(R.id.img_clear));
		this.clearIcon.setOnClickListener(this.clearClick);
		// The clear control starts out hidden.
		this.clearLayout.setVisibility(8);
		this.clearIcon.setVisibility(4);
		this.photoView = ((NetworkImageView) this.rootView
				.findViewById(R.id.img_photo));
		this.searchIcon = ((ImageView) this.rootView.findViewById(R.id.img_search));
		this.searchIcon.setOnClickListener(this.searchClick);
		this.playerLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.ll_Player));
		this.playerLayout.setVisibility(4);
		this.idInputLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.ll_IDInput));
		this.nameView = ((TextView) this.rootView.findViewById(R.id.tv_name));
		this.statusView = ((TextView) this.rootView.findViewById(R.id.tv_status));
		this.statusLayout = ((FrameLayout) this.rootView
				.findViewById(R.id.fl_Status));
		this.statusLayout.setVisibility(4);
		this.addFriendButton = ((Button) this.rootView
				.findViewById(R.id.btn_addFriend));
		this.addFriendButton.setOnClickListener(this.addFriendClick);
		this.searchInput = ((EditText) this.rootView
				.findViewById(R.id.et_Name_Input));
		this.searchInput.addTextChangedListener(new UserIdTextWatcher(this));
		// Runs before setView, so the first layout already shows the empty result state.
		resetSearchView();
		setView(this.rootView);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so a public ID saved while away shows up.
		refreshPublicId();
		FriendInfo friendInfo = OfflineService.instance.friendManager.addFriendState;

		// A stored successful result is replayed, with its message used as the searched ID.
		// showSearchResult then clears it, so a later resume does not show it again.
		if (friendInfo.success) {
			showSearchResult(friendInfo.message, friendInfo.user,
					Integer.valueOf(friendInfo.resultCode.intValue()));

		}
	}
}
