/*
 * Lets the user edit a self-introduction for a friend request and send it. onCreate reads the
 * target friend from the intent, shows loading and posts message 12014 to the model.
 * FriendStatusHandler is listened to only between onResume and onPause. It replies through onText
 * with the text to prefill, onCode for failures, and onLevel once the request goes through.
 * Success in onLevel or onJoinSuccess closes the screen with result 1.
 */
package molo.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendStatusHandler;
import gs.molo.moloapp.listener2.StatusListener;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;

public class AddFriendBySelfIntroductionActivity extends moloProcActivity
		implements StatusListener {
	AddFriendBySelfIntroductionActivity activity;
	FriendStatusHandler introManager;
	LinearLayout rootView;
	TextView idHintView;
	TextView nameLengthView;
	EditText introInput;
	TextView nameView;
	Button commitButton;
	/**
	 * Taken from the intent's type extra; onBackPressed sets result 3 only for types 1 and 3.
	 */
	int requestType;
	long moloId;
	String moloKey;
	String friendName;
	View.OnClickListener commitListener;
	TextWatcher introWatcher;

	public AddFriendBySelfIntroductionActivity() {
		this.commitListener = new SelfIntroSendClickListener(this);
		this.introWatcher = new IntroTextWatcher(this);
	}

	public final void onJoinSuccess() {
		dismissLoading();
		Toast.makeText(this.activity, getString(R.string.has_Joined_FriendList),
				0).show();
		this.activity.setResult(1);
		this.activity.finish();
	}

	@Override
	public final void onLevel(int paramInt) {
		// Level 2 also tells the core service the connection is up. Every level then ends loading
		// and finishes the screen with result 1.
		switch (paramInt) {
		case 2: {
			OfflineService.instance.getCoreService().notifyConnected();
			break;
		}
		}

		dismissLoading();
		Toast.makeText(this.activity, getString(R.string.has_Joined_FriendList),
				0).show();
		this.activity.setResult(1);
		this.activity.finish();
	}

	@Override
	public final void onText(String input) {
		dismissLoading();

		// The reply text is localized before prefilling, and setText also fires introWatcher. The
		// counter reads the field back, so a 12-character text shows 12/100.
		input = AppUtils.localizeName(input);
		this.introInput.setText(input);
		this.nameLengthView.setText(this.introInput.getText().length() + "/100");
	}

	@Override
	public final void onCode(int code) {
		dismissLoading();
		handleSpecialCode(code);

	}

	public final void handleError(int code) {
		// Takes the same path as onCode: end loading and let handleSpecialCode react to the code.
		dismissLoading();
		handleSpecialCode(code);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// For any other type no result is set here before the default back handling runs.
		switch (this.requestType) {
		case 1: {
			this.activity.setResult(3);
			break;
		}
		case 3: {
			this.activity.setResult(3);
			break;
		}

		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.introManager = ((FriendStatusHandler) ((FriendController) OfflineService.injector
				.getController(FriendController.class)).getFriendController(FriendStatusHandler.class));
		this.rootView = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriendwithselfintroduction_activity, null));
		TextView title = (TextView) this.rootView.findViewById(R.id.tv_title);

		OfflineService localOfflineService = OfflineService.instance;
		title.setText(localOfflineService.getString(R.string.add_Friend));

		this.idHintView = ((TextView) this.rootView.findViewById(R.id.tv_IdHint));
		this.nameLengthView = ((TextView) this.rootView
				.findViewById(R.id.tv_NameLength));
		this.introInput = ((EditText) this.rootView
				.findViewById(R.id.et_Name_Input));
		this.nameView = ((TextView) this.rootView.findViewById(R.id.tv_name));
		this.introInput.addTextChangedListener(this.introWatcher);
		this.commitButton = ((Button) this.rootView.findViewById(R.id.btn_Commit));
		this.commitButton.setOnClickListener(this.commitListener);
		// Without extras the fields keep their defaults: type 0, moloId 0, and null name and key.
		if (getIntent().getExtras() != null) {
			Bundle args = getIntent().getExtras();
			requestType = args.getInt("type");
			friendName = args.getString("name");
			moloId = args.getLong("moloID");
			moloKey = args.getString("moloKey");
			nameView.setText(friendName);
		}

		setView(rootView);
		// Loading stays visible until the handler answers via onText, onCode or onLevel.
		showLoading();
		Message localMessage = MessageFactory.createMessage(12014);
		OfflineService.model.postMessage(localMessage);
	}

	/**
	 * Shows the friend's name again after a profile update.
	 */
	public final void refreshProfile() {
		nameView.setText(friendName);
	}

	@Override
	protected void onPause() {
		this.introManager.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with removeListener in onPause.
		this.introManager.addListener(this);
	}
}
