/*
 * Own-profile screen. onCreate fills the fields from the stored user info and then asks
 * UserInfoDispatcher for a fresh copy, with loading shown until notifyUserInfo, notifyFlag or
 * notifyCount dismisses it. Dispatcher listening is limited to the resumed state. The static
 * current is set on resume and cleared on destroy only if it still points at this instance, so
 * model messages reach the screen most recently resumed. Editor screens come back through
 * onActivityResult, matched by the request-code constants. For a new head photo, headUploading is
 * set when the upload thread starts. It is cleared either by refreshProfile, which then asks for
 * the head reset, or by a failure in onProfileResult.
 */
package molo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.data.MyUserInfo;
import gs.molo.moloapp.dispatch.listener.UserEventListener;
import gs.molo.moloapp.dispatch2.UserInfoDispatcher;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.os.FileUtils;

import java.io.File;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.util.MoloUtils;

/**
 * The user's own profile: head photo, name, status, self-introduction and public ID. The editors
 * return result 2 with the new text under "result". A new head photo is cropped by
 * MultimediaDetailActivity into the "_tmp" file, uploaded by ProfileRefreshRunnable and then
 * confirmed to the server; the model reports back through MessageHandler (3, 8, 9 and 83).
 */
public class SettingsProfileActivity extends moloProcActivity implements UserEventListener {

	/** The screen in front, reached by the static refreshProfile(). */
	static SettingsProfileActivity current;

	Activity activity;
	UserInfoDispatcher presenter;

	LinearLayout panelView;
	ImageView headImage;
	Button nameButton;
	Button signButton;
	Button introButton;
	TextView introText;
	private FrameLayout idNotSetLayout;
	Button idSettingButton;
	private FrameLayout idSetLayout;
	Button publicIdButton;
	private FrameLayout idShowSettingLayout;
	Button idShowSettingButton;
	ImageView showIdCheckBox;

	/**
	 * This field is replaced on every showProfile call. showHead reads the model again instead of
	 * using it.
	 */
	MyUserInfo userInfo;
	/** Rows of the head photo dialog, set by ProfilePhotoClickListener. */
	String[] dialogItems;
	/** Set while an uploaded head photo still has to be confirmed to the server. */
	boolean headUploading;

	/** Request codes */
	final int requestPickHead = 1;
	final int requestPublicId = 3;
	final int requestName = 4;
	final int requestStatus = 5;
	final int requestIntro = 6;
	final int requestCamera = 7;

	/**
	 * One listener is shared by the name, status, intro, ID setting and ID show buttons.
	 */
	View.OnClickListener menuListener = new ProfileMenuClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.presenter = (UserInfoDispatcher) ((MainController) OfflineService.injector
				.getController(MainController.class)).getController(UserInfoDispatcher.class);

		panelView = (LinearLayout) getLayoutInflater().inflate(R.layout.set_myprofile_panel, null);
		((TextView) panelView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_personalDataSet));
		headImage = (ImageView) panelView.findViewById(R.id.img_myHeadshot);
		nameButton = (Button) panelView.findViewById(R.id.btn_ChangeName);
		signButton = (Button) panelView.findViewById(R.id.btn_PersonalSign);
		introButton = (Button) panelView.findViewById(R.id.btn_selfIntroduction);
		introText = (TextView) panelView.findViewById(R.id.tv_selfIntroduction);
		idNotSetLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDnotSet);
		idSettingButton = (Button) panelView.findViewById(R.id.btn_IDSetting);
		idSetLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDSet);
		publicIdButton = (Button) panelView.findViewById(R.id.btn_PublicID);
		idShowSettingLayout = (FrameLayout) panelView.findViewById(R.id.fl_IDShowSetting);
		idShowSettingButton = (Button) panelView.findViewById(R.id.btn_IDShowSetting);
		showIdCheckBox = (ImageView) panelView.findViewById(R.id.cb_showID);

		headImage.setOnClickListener(new ProfilePhotoClickListener(this));
		nameButton.setOnClickListener(menuListener);
		signButton.setOnClickListener(menuListener);
		introButton.setOnClickListener(menuListener);
		idSettingButton.setOnClickListener(menuListener);
		idShowSettingButton.setOnClickListener(menuListener);

		setView(panelView);
		// The stored profile is shown before the loading indicator, so the screen is never empty
		// while waiting.
		showProfile();
		// The stored copy is shown at once; the server's copy follows through notifyUserInfo.
		showLoading();
		UserInfoDispatcher.sendUpdateRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is set on resume, not on create, so returning to a screen makes it current again.
		current = this;
		this.presenter.addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed after super.onPause, which is the reverse order of onResume.
		this.presenter.removeListener(this);
	}

	@Override
	protected void onDestroy() {
		// An older screen being destroyed must not clear a newer current screen.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/**
	 * The user's own data changed (message 3: name, public ID or an uploaded head photo). An
	 * upload still waiting is confirmed to the server, whose reply arrives as onHeadshotChanged.
	 */
	public static void refreshProfile() {
		// Copying the field to a local means a destroy running in between cannot null it mid-call;
		// with no screen, the message is dropped.
		SettingsProfileActivity screen = current;
		if (screen == null) {
			return;
		}
		screen.showProfile();
		if (screen.headUploading) {
			// The flag is cleared before the request, so a second message 3 does not ask for the
			// head reset again.
			screen.headUploading = false;
			OfflineService.getModel().selfManager.requestHeadReset();
		}
	}

	/** The head photo was replaced (message 8). */
	public final void onHeadshotChanged() {
		dismissLoading();
		showHead();
	}

	/** The head photo was removed (message 9). */
	public final void onHeadshotDeleted() {
		dismissLoading();
		showHead();
	}

	/**
	 * A head photo request failed (message 83): 1000 is a failed upload, 0 a refusal; the
	 * connection codes are left to handleSpecialCode.
	 */
	public final void onProfileResult(int code) {
		dismissLoading();
		// Any failure drops the pending confirmation, so a later refreshProfile will not request
		// the head reset.
		headUploading = false;
		// Code 1000 is checked before handleSpecialCode ever sees it.
		if (code == 1000) {
			Toast.makeText(activity, R.string.hint_uploadHeadshotFail, Toast.LENGTH_SHORT).show();
		} else if (!handleSpecialCode(code)) {
			Toast.makeText(activity, R.string.setting_Fail, Toast.LENGTH_SHORT).show();
		}
	}

	/** Opens the head photo choices listed in dialogItems. */
	final void showHeadPicker() {
		new AlertDialog.Builder(activity).setItems(dialogItems, new ProfilePhotoDialogListener(this)).show();
	}

	final void showProfile() {
		userInfo = OfflineService.getModel().selfManager.getUserInfo();
		nameButton.setText(userInfo.getName());
		signButton.setText(userInfo.getStatus());
		introText.setText(userInfo.getIntro());
		// bit 2 of the friend setting group: show public ID
		byte setting = (Byte) AppUtils.getPreference("SETTINGGROUP_FRIEND", Integer.valueOf(0), Byte.class);
		updateIdSetting(userInfo.publicID, AppUtils.isBitSet(setting, 2));
		showHead();
	}

	final void showHead() {
		long moloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
		Bitmap bitmap = null;
		// A head count of 0 always gives the default icon. A missing or undecodable file gives it
		// as well, because decodeFile then returns null.
		if (OfflineService.getModel().selfManager.getUserInfo().getHeadCT() != 0) {
			bitmap = BitmapFactory.decodeFile(FileUtils.getImagePath(moloId, moloId));
		}
		if (bitmap == null) {
			headImage.setImageResource(R.drawable.icon_person_default);
		} else {
			headImage.setImageBitmap(bitmap);
		}
	}

	private void setShowIdCheck(boolean show) {
		// This only changes the picture and the tag; no preference is written.
		MoloUtils.setCheckBoxImage(showIdCheckBox, show);
		// ProfileMenuClickListener reads the shown state back from the tag.
		showIdCheckBox.setTag(show);
	}

	private void updateIdSetting(String id, boolean show) {
		// A null or empty ID shows the not-set layout and forces the show-ID check off.
		if (!TextUtils.isEmpty(id)) {
			idNotSetLayout.setVisibility(View.GONE);
			idSetLayout.setVisibility(View.VISIBLE);
			publicIdButton.setHint(id);
			idShowSettingLayout.setVisibility(View.VISIBLE);
			setShowIdCheck(show);
		} else {
			idNotSetLayout.setVisibility(View.VISIBLE);
			idSetLayout.setVisibility(View.GONE);
			idShowSettingLayout.setVisibility(View.GONE);
			setShowIdCheck(false);
		}
	}

	@Override
	public final void notifyUserInfo(MyUserInfo myUserInfo) {
		// A null user info still dismisses the loading.
		if (myUserInfo != null) {
			showProfile();
		}
		dismissLoading();
	}

	@Override
	public final void notifyFlag(boolean flag) {
		dismissLoading();
		setShowIdCheck(flag);
	}

	@Override
	public final void notifyCount(int code) {
		dismissLoading();
		// The disconnect hint is always shown; handleSpecialCode then gets the code as well.
		showToast(OfflineService.instance.getString(R.string.hint_Disconnect16));
		handleSpecialCode(code);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case requestCamera:
				// The photo taken is cropped like a picked one and comes back under requestPickHead.
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent(activity, MultimediaDetailActivity.class);
					intent.putExtra("Type", 12);
					startActivityForResult(intent, requestPickHead);
				}
				break;
			case requestPickHead: {
				// A finished crop leaves the "_tmp" file; without it the pick was cancelled.
				long moloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
				File tmp = new File(DataManager.userDataDir + "person/" + moloId + "/" + moloId + "_tmp");
				// For requestPickHead the result code is ignored; only the file's existence
				// decides whether to upload.
				if (tmp.exists()) {
					if (AppUtils.isNetworkAvailable(activity)) {
						showLoading();
						headUploading = true;
						// The upload runs on its own thread, off the UI thread; the outcome comes
						// back as model messages.
						new Thread(new ProfileRefreshRunnable(this)).start();
					} else {
						// Without a network there is no upload and headUploading stays false.
						Toast.makeText(activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case requestPublicId:
				if (resultCode == 2) {
					// A newly set public ID is shown with the show-ID check on. Result 2 is
					// expected to carry data; a null Intent would throw here.
					updateIdSetting(data.getStringExtra("result"), true);
				}
				break;
			case requestName:
				if (resultCode == 2) {
					nameButton.setText(data.getStringExtra("result"));
				}
				break;
			case requestStatus:
				if (resultCode == 2) {
					signButton.setText(data.getStringExtra("result"));
				}
				break;
			case requestIntro:
				if (resultCode == 2) {
					introText.setText(data.getStringExtra("result"));
				}
				break;
		}
	}
}
