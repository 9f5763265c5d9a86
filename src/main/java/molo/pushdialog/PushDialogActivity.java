/*
 * Reply-capable pop-up over ChatManager.pushMessages, where a gallery pages through pending
 * messages. The package's listener classes share this activity's fields and selectedIndex to
 * update controls, send, open the chat, join or block. onCreate inflates the layout, picks normal
 * or simple mode from setting 18 and wires the listeners; onResume reads the send-on-Enter setting
 * and refreshes the adapter. The public methods onConnectionLost, setScreenOffTimeout,
 * acquireWakeLock and closeDialog each hide the progress that join and block show. A return from
 * the chat history screen finishes the pop-up.
 */
package molo.pushdialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.wakeupActivity;
import molo.gui.utils.QuickGallery;
import molo.ser.model.MoloUser;

public class PushDialogActivity extends wakeupActivity {
	public EditText messageInput;
	public Button closeButton;
	public Button expressButton;
	public Button sendButton;
	Button joinButton;
	Button blockButton;
	public ImageView nextArrow;
	public TextView senderText;
	public TextView messageText;
	public TextView messageNumText;
	public ImageView preArrow;
	public MessageAdapter adapter;
	public QuickGallery messageGallery;
	int defaultColor = Color.BLACK;
	/**
	 * Index into ChatManager.pushMessages of the message in view. GallerySelectionListener writes
	 * it; the click handlers and sendInputMessage read it.
	 */
	int selectedIndex = 0;
	/**
	 * Self-reference set in onCreate. The listeners finish this activity and start others through
	 * it.
	 */
	PushDialogActivity activity3;
	FrameLayout rootView;
	LinearLayout simpleLayout;
	LinearLayout normalLayout;

	/**
	 * Holds setting 10, loaded in onResume; "1" makes Enter send. While it is empty,
	 * EnterKeyListener never sends.
	 */
	String sendOnEnter = "";
	private MessageController chatService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("molo.pushdialog.PushDialogActivity", "onCreate............");
		activity3 = this;

		chatService = (MessageController) OfflineService.injector.getController(MessageController.class);

		rootView = (FrameLayout) View.inflate(activity3,R.layout.pushdialogactivity, null );

		normalLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal);
		simpleLayout  = (LinearLayout) rootView.findViewById(R.id.ll_simple);

		// Setting 18 picks the layout: "0" shows the normal layout, and any other value shows the
		// simple one.
		String displayMode = OfflineService.getModel().handlerDispatcher.
				dataStore.getSetting18();
		if(displayMode.equals("0"))
		{
			normalLayout.setVisibility(View.VISIBLE);
			simpleLayout.setVisibility(View.GONE);
		}else{
			normalLayout.setVisibility(View.GONE);
			simpleLayout.setVisibility(View.VISIBLE);
		}

		senderText = (TextView) rootView.findViewById(R.id.tv_Sender);
		preArrow = (ImageView) rootView.findViewById(R.id.img_PreArrow);

		messageGallery = (QuickGallery) rootView.findViewById(R.id.gallery_Message);

		nextArrow = (ImageView) rootView.findViewById(R.id.img_NextArrow);

		messageText = (TextView) rootView.findViewById(R.id.tv_Message);
		messageNumText = (TextView) rootView.findViewById(R.id.tv_MessageNum);

		messageInput = (EditText) rootView.findViewById(R.id.et_MessageInput);
		sendButton = (Button) rootView.findViewById(R.id.btn_MessageSend);
		// Starts disabled; InputTextWatcher enables it once text is typed.
		sendButton.setEnabled(false);

		closeButton = (Button) rootView.findViewById(R.id.btn_Close);
		expressButton = (Button) rootView.findViewById(R.id.btn_Express);

		adapter = new MessageAdapter(activity3);

		messageGallery.setAdapter(adapter);
		// With several messages, the gallery opens on the newest, which is the last one; a single
		// message is already at index 0.
		if(ChatManager.pushMessages.size() > 1){
			messageGallery.setSelection(ChatManager.pushMessages.size()-1);
		}

		messageGallery.setOnItemSelectedListener(new GallerySelectionListener(this));

		messageInput.addTextChangedListener(new InputTextWatcher(this));

		messageInput.setOnKeyListener(new EnterKeyListener(this));

		sendButton.setOnClickListener(new SendClickListener(this));

		closeButton.setOnClickListener(new CloseClickListener(this));

		expressButton.setOnClickListener(new ExpressClickListener(this));

		joinButton = (Button) rootView.findViewById(R.id.btn_Join);

		joinButton.setOnClickListener(new JoinClickListener(this));

		blockButton = (Button) rootView.findViewById(R.id.btn_Block);

		blockButton.setOnClickListener(new BlockClickListener(this));

		setContentView(rootView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("molo.pushdialog.PushDialogActivity", "onStart............");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("molo.pushdialog.PushDialogActivity", "onRestart............");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("molo.pushdialog.PushDialogActivity", "onResume............");
		// Re-read on every resume. Send-on-Enter forces single-line input with no IME action;
		// otherwise multi-line input is allowed.
		sendOnEnter = OfflineService.getModel().handlerDispatcher.dataStore.getSetting10();
		if(sendOnEnter.equals("1"))
		{
			messageInput.setSingleLine(true);
			messageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
		}else
		{
			messageInput.setSingleLine(false);
			messageInput.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
		}
		// Redraws the gallery so it reflects the current shared message list.
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("molo.pushdialog.PushDialogActivity", "onPause............");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("molo.pushdialog.PushDialogActivity", "onDestroy............");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("molo.pushdialog.PushDialogActivity", "onBackPressed............");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("molo.pushdialog.PushDialogActivity", "onActivityResult............");
		// Any result from the chat history screen opened by ExpressClickListener closes this
		// pop-up, including a cancel.
		activity3.finish();
	}

	/**
	 * Progress is hidden for every code; only 0xFFFF adds the disconnect toast, and other codes
	 * stay silent.
	 */
	public final void onConnectionLost(int errorCode) {
		hideProgress();
		switch(errorCode)
		{
		case 0xFFFF:
		{
			Toast.makeText(activity3, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
		}
		break;
		}


	}

	/**
	 * Same handling as onConnectionLost: hide progress, and show a toast only for 0xFFFF.
	 */
	public final void setScreenOffTimeout(int transactionState) {
		hideProgress();
		switch(transactionState)
		{
		case 0xFFFF:
		{
			Toast.makeText(activity3, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
		}
		break;
		}

	}

	/**
	 * Shows the add-friend success toast, then re-checks the selected sender. Once the sender is a
	 * real friend, it applies the same reply controls as relation type 1 in
	 * GallerySelectionListener. Progress is hidden either way.
	 */
	public final void acquireWakeLock() {
		Toast toast = Toast.makeText(activity3, getString(R.string.add_Friend_Success), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		MoloUser info = OfflineService.getModel().friendManager.getPlayerByMoloId(((MsgRecord) ChatManager.pushMessages.get(selectedIndex)).senderMoloId);
		if (OfflineService.getModel().friendManager.isRealFriend(info)) {

			messageInput.setEnabled(true);
			messageInput.setHint("");
			messageInput.setHintTextColor(Color.parseColor("#000000"));
			messageInput.setGravity(Gravity.LEFT);
			joinButton.setVisibility(View.GONE);

			blockButton.setVisibility(View.GONE);

			closeButton.setVisibility(View.VISIBLE);
			expressButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
		}
		hideProgress();
	}

	/**
	 * Hides any progress shown by join or block, then closes the pop-up.
	 */
	public final void closeDialog() {
		hideProgress();
		this.activity3.finish();
	}

	// Sends the typed text to the room of the selected message and clears the input
	static void sendInputMessage(PushDialogActivity activity) {
		Spannable text = activity.messageInput.getText();
		// Null or empty text sends nothing and leaves the field untouched. EnterKeyListener
		// reaches this path without a text check of its own.
		if (text != null && text.length() != 0) {
			String roomKey = ((MsgRecord) ChatManager.pushMessages.get(activity.selectedIndex)).content;
			ChatRoomState roomState = OfflineService.getModel().chatManager.getChatRoom(roomKey);
			// With no room for the key, nothing is sent and the text stays in the field.
			if (roomState != null) {
				// Only room types 1, 3 and 127 post a message. For other types nothing is sent,
				// but the field is still cleared below.
				switch (roomState.roomType) {
				case 1:
				case 3:
				case 127:
				{
					MsgRecord msg = new MsgRecord();
					// The fields are filled as bindMessage in PushDialogSleepActivity reads them:
					// localPath carries the own key, and sendState 1 with remoteUrl renders as
					// text.
					msg.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
					msg.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();

					msg.sendState = 1;
					// Emoticon spans are turned back into plain text before sending.
					msg.remoteUrl = EmoticonParser.toPlainText(activity.messageInput.getText());
					// Wrapped for the room's chat room id and posted to the shared model.
					Message message = MessageFactory.createMessage(11009, roomState.getChatRoomID(), msg);
					OfflineService.model.postMessage(message);
				}
				break;
				default:
					break;
				}

				activity.messageInput.setText("");
			}
		}
	}

}
