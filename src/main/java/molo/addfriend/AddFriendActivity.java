/*
 * Shows the add-friend screen. It has buttons for QR code, user ID, shake and group creation, plus
 * a list of pending friend invitations. onResume registers with ContactSyncHelper, shows a loading
 * indicator and asks for a status refresh. The helper answers through onItems or onRemove. Both
 * rebuild friendItems as a single FriendGroup backed by the inner FriendAdapter and redraw both
 * adapters. pendingAction is set through setAction before a request; it picks the toast onRemove
 * shows and is reset to idle afterwards. onActivityResult chains the QR-code, chat-room and login
 * screens by request code, and closes this screen with a result code once a chat ends or a login
 * succeeds.
 */
package molo.addfriend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.notifier.ContactSyncHelper;
import gs.molo.moloapp.listener2.ConversationListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;
import molo.main.MainActivity;
import molo.qrcode.AddFriendByQRCodeActivity;
import molo.ser.model.MoloUser;

public class AddFriendActivity extends moloProcActivity implements
		ConversationListener, ControllerListener,
		DismissListener {
	/**
	 * onItems passes this key and alreadyReadCountKey to AppUtils.saveList together with the
	 * moloid strings of the listed invitations.
	 */
	public static String waitFriendClickKey = "WaitfriendClick";
	public static String alreadyReadCountKey = "alreadyReadFriendCount";
	public static String isClickKey = "ISCLICK";
	AddFriendActivity activity;
	public AvatarImageLoader imageLoader;
	FriendAdapter friendSync;
	public FriendGroupAdapter friendAdapter;
	public List friendItems;
	ContactSyncHelper friendManager;
	public FriendPopupPanel sharedHelper;
	Dialog waitDialog;
	AlertDialogPanel dialogContent;
	public LinearLayout panelView;
	FrameLayout qrCodeLayout;
	FrameLayout userIdLayout;
	FrameLayout shakeLayout;
	public Button qrCodeButton;
	public Button userIdButton;
	public Button shakeButton;
	Button createGroupButton;
	public Button addTitleButton;
	FrameLayout emptyLayout;
	public ListView friendListView;
	/**
	 * These are the values of pendingAction. onRemove shows a toast only for ADD and BLOCK, and
	 * both onResume and onRemove put it back to ACTION_IDLE.
	 */
	final int ACTION_ADD_FRIEND = 1;
	final int ACTION_BLOCK_FRIEND = 2;
	final int ACTION_IDLE = 3;
	final int ACTION_FIND_USER = 4;
	final int ACTION_OPEN_CHAT = 5;
	/**
	 * Request code used when opening ChatHistoryActivity; onActivityResult finishes this screen
	 * with result 1 for any reply to it.
	 */
	final int REQUEST_CHAT_ROOM = 6;
	public List friendRequests;
	private MessageController friendEvents;
	private int pendingAction;
	/**
	 * Request code whose RESULT_OK reply finishes this screen with result 2.
	 */
	private final int REQUEST_LOGIN = 7;
	View.OnTouchListener touchListener;
	View.OnClickListener clickListener;

	/**
	 * The listeners are built here with this activity as owner. onCreate wires them to the option
	 * buttons.
	 */
	public AddFriendActivity() {
		this.touchListener = new TabTouchListener(this);
		this.clickListener = new AddFriendOptionsClickListener(this);

		this.friendRequests = new ArrayList();
	}

	@Override
	public final void onStart2() {
		this.friendAdapter.notifyDataSetChanged();
	}

	public final void setAction(int paramInt) {
		this.pendingAction = paramInt;
	}

	@Override
	public final void onEvent(int eventType, String content) {
		dismissLoading();
		// Only event type 13019 shows its text, as a long toast (duration 1). Every other type
		// just ends the loading state above.
		switch (eventType) {
		case 13019: {
			Toast.makeText(this, content, 1).show();
		}

		}

	}

	@Override
	public final void onItems(List items) {
		Log.d("AddfriendActivity", "response_FriendDatas() 共" + items.size() + "筆");

		dismissLoading();
		// The list is rebuilt from scratch on every response, so friendItems holds at most one
		// group.
		this.friendItems.clear();

		// With no invitations, the empty placeholder is shown (0 is VISIBLE) and the list is taken
		// out of layout (8 is GONE).
		if (items.size() == 0) {
			this.emptyLayout.setVisibility(0);
			this.friendListView.setVisibility(8);
		} else {

			// The group wraps friendSync, so the user rows live in that inner adapter while
			// friendAdapter only shows groups. This is why both adapters are notified at the end.
			FriendGroup localFriendGroup = new FriendGroup(this,
					getString(R.string.send_Invite_Friend), this.friendSync);
			localFriendGroup.panel.setItems(items);

			// Each user's moloid is stored as a string, for example moloid 1024 becomes "1024",
			// before the list is saved.
			ArrayList temp = new ArrayList();
			Iterator itemIterator = items.iterator();
			while (itemIterator.hasNext()) {
				Object tempUser = itemIterator.next();
				temp.add(String.valueOf(((MoloUser) tempUser).getMoloid()));
			}
			AppUtils.saveList(OfflineService.instance, temp, waitFriendClickKey, alreadyReadCountKey);
			
			this.friendItems.add(localFriendGroup);

			this.emptyLayout.setVisibility(8);
			this.friendListView.setVisibility(0);

		}

		this.friendSync.notifyDataSetChanged();
		this.friendAdapter.notifyDataSetChanged();

	}

	/**
	 * Redraws both the group adapter and the inner row adapter without new data; onStart2 only
	 * touches the group adapter.
	 */
	public final void refreshAll() {
		this.friendSync.notifyDataSetChanged();
		this.friendAdapter.notifyDataSetChanged();
	}

	public final void showDisconnectHint(int paramInt) {
		switch (paramInt) {
		// Only code 65535 shows the disconnect toast; any other code is ignored.
		case 65535: {
			Toast.makeText(this, getString(R.string.hint_Disconnect), 0).show();
			break;

		}
		}
	}

	@Override
	public final void onRemove(List listMoloUser) {

		// The toast depends on the pending request. For ACTION_IDLE, ACTION_FIND_USER or
		// ACTION_OPEN_CHAT nothing is shown before the list is redrawn.
		switch (this.pendingAction) {
		case ACTION_ADD_FRIEND: {
			showToast(R.string.add_Success);
			break;
		}
		case ACTION_BLOCK_FRIEND: {
			showToast(R.string.hint_blockFriendSuccess);
			break;
		}
		}
		// The returned list replaces the shown invitations exactly as a fresh onItems response
		// would. pendingAction then returns to idle, so a later response shows no toast.
		this.onItems(listMoloUser);
		this.dismissLoading();
		this.pendingAction = ACTION_IDLE;
	}

	@Override
	public void dialogDissmiss() {
		// Called by the AlertDialogPanel built in onCreate, which receives this activity as its
		// DismissListener.
		this.waitDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		switch (paramInt1) {
		// Request 2 with result 2 and type 1 opens the friend's chat room, found by moloid to get
		// its chatroom key. CLEAR_TOP removes screens stacked above an existing chat history
		// instance.
		case 2:
			switch (paramInt2) {
			case 2: {
				Bundle localBundle1 = paramIntent.getExtras();
				switch (localBundle1.getInt("type")) {
				case 1:
					localBundle1 = paramIntent.getExtras();
					long moloid = localBundle1.getLong("moloid");
					Log.i("AddfriendActivity", "moloid " + moloid);
					Intent localBundle = new Intent(this.activity,
							ChatHistoryActivity.class);

					OfflineService service = OfflineService.instance;
					String chatroom = OfflineService.model.friendManager.getPlayerByMoloId(moloid)
							.getChatroomKey();
					localBundle.putExtra("roomid", chatroom);
					localBundle.putExtra("initialType", 9998);
					localBundle
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(localBundle, 6);
					break;
				}
				break;
			}
			}
			break;
		// Request 3 with result 2 forwards the scanned qrcode string to AddFriendByQRCodeActivity
		// under request code 5, whose reply is handled next.
		case 3:
			switch (paramInt2) {
			case 2: {
				Intent localIntent2 = new Intent();
				localIntent2.putExtra("qrcode",
						paramIntent.getExtras().getString("qrcode"));
				localIntent2.setClass(this.activity,
						AddFriendByQRCodeActivity.class);
				startActivityForResult(localIntent2, 5);
				break;
			}

			}

			break;
		// Type 1 means the code could not be read and shows the wait dialog with that message.
		// Type 2 opens the chat like request 2, but with skipPassword set and different intent
		// flags.
		case 5:
			switch (paramInt2) {
			case 2: {
				Bundle localBundle1 = paramIntent.getExtras();
				switch (localBundle1.getInt("type")) {
				case 1:
					String str = getString(R.string.can_Not_Read_QRCode);
					this.dialogContent.setMessage(str);
					this.waitDialog.show();
					break;
				case 2:
					localBundle1 = paramIntent.getExtras();
					long moloid = localBundle1.getLong("moloid");
					Log.i("AddfriendActivity", "moloid " + moloid);
					Intent localIntent1 = new Intent(this.activity,
							ChatHistoryActivity.class);

					OfflineService service = OfflineService.instance;
					String chatroom = OfflineService.model.friendManager.getPlayerByMoloId(moloid)
							.getChatroomKey();
					localIntent1.putExtra("roomid", chatroom);
					localIntent1.putExtra("initialType", 9998);
					localIntent1.putExtra("skipPassword", true);
					localIntent1.setFlags(536870912);
					localIntent1.addFlags(131072);
					startActivityForResult(localIntent1, 6);
					break;

				}
				break;
			}

			}
			break;
		// Whatever the chat room returns, leaving it closes this screen with result 1.
		case 6:
			Log.e("AddfriendActivity", "離開聊天室");
			this.activity.setResult(1);
			this.activity.finish();
			break;
		case 7: {
			// -1 is Activity.RESULT_OK; any other login result leaves this screen open.
			if (paramInt2 == -1) {
				this.activity.setResult(2);
				this.activity.finish();
			}
			break;
		}

		}

	}

	@Override
	public void onBackPressed() {
		// Only a screen opened with initialType 999 also starts MainActivity on fragment 1 with
		// isPassInputPass set. In every case this screen then finishes with result 3.
		int paramInt = getIntent().getIntExtra("initialType", 0);
		if ((paramInt != 0) && (paramInt == 999)) {
			Intent localIntent = new Intent(this.activity, MainActivity.class);
			localIntent.putExtra("selFragment", 1);
			localIntent.putExtra("isPassInputPass", true);
			this.activity.startActivity(localIntent);
		}
		Log.i("AddfriendActivity", "onBackPressed");
		this.activity.setResult(3);
		this.activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the conversation store here and unregisters in onDestroy.
		this.friendEvents = ((MessageController) OfflineService.injector.getController(MessageController.class));
		this.friendEvents.getConversationStore().addListener(this);
		this.activity = this;
		this.friendManager = ((ContactSyncHelper) ((FriendController) OfflineService.injector
				.getController(FriendController.class))
				.getFriendController(ContactSyncHelper.class));
		this.imageLoader = new AvatarImageLoader(this);
		// The wait dialog ignores the back key but closes on an outside touch. Its content is
		// dialogContent, so onActivityResult only has to set the message before calling show.
		waitDialog = new Dialog(this.activity, R.style.dialog);
		this.sharedHelper = new FriendPopupPanel(this.activity);
		dialogContent = new AlertDialogPanel(this.activity, this);
		waitDialog.setContentView(dialogContent.getPanel());
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(true);
		this.panelView = ((LinearLayout) getLayoutInflater().inflate(
				R.layout.addfriend_panel, null));
		TextView title = (TextView) this.panelView.findViewById(R.id.tv_title);
		OfflineService localOfflineService = OfflineService.instance;
		title.setText(localOfflineService.getString(R.string.add_Friend));
		this.qrCodeLayout = ((FrameLayout) this.panelView
				.findViewById(R.id.fl_QRCode));
		this.qrCodeButton = ((Button) this.panelView
				.findViewById(R.id.btn_QRCode));
		// The three option buttons share one click listener and one touch listener. The group and
		// title buttons get only the click listener.
		this.qrCodeButton.setOnClickListener(this.clickListener);
		this.qrCodeButton.setOnTouchListener(this.touchListener);
		this.userIdLayout = ((FrameLayout) this.panelView
				.findViewById(R.id.fl_AddFriendbyUserID));
		this.userIdButton = ((Button) this.panelView
				.findViewById(R.id.btn_AddFriendbyUserID));
		this.userIdButton.setOnClickListener(this.clickListener);
		this.userIdButton.setOnTouchListener(this.touchListener);
		this.shakeLayout = ((FrameLayout) this.panelView
				.findViewById(R.id.fl_Shake));
		this.shakeButton = ((Button) this.panelView.findViewById(R.id.btn_Shake));
		this.shakeButton.setOnClickListener(this.clickListener);
		this.shakeButton.setOnTouchListener(this.touchListener);
		this.createGroupButton = ((Button) this.panelView
				.findViewById(R.id.btn_create_group));
		this.createGroupButton.setOnClickListener(this.clickListener);
		this.addTitleButton = ((Button) this.panelView
				.findViewById(R.id.btn_title_add_friend_right));
		this.addTitleButton.setOnClickListener(this.clickListener);
		this.emptyLayout = ((FrameLayout) this.panelView
				.findViewById(R.id.fl_WithoutFriend));
		this.friendListView = ((ListView) this.panelView
				.findViewById(R.id.lv_MaybeFriend));
		this.friendItems = new ArrayList();
		// friendSync is not attached to a view here; onItems hands it to the FriendGroup, while
		// friendAdapter backs the list view.
		this.friendSync = new FriendAdapter(this);
		this.friendAdapter = new FriendGroupAdapter(this);
		this.friendListView.setAdapter(this.friendAdapter);
		setView(this.panelView);
	}

	@Override
	protected void onDestroy() {
		this.friendEvents.getConversationStore().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with addListener in onResume, so this activity stops listening to
		// ContactSyncHelper while paused.
		this.friendManager.removeListener(this);
		super.onPause();
		Log.i("AddfriendActivity", "onRause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts before the status request is sent, so the reply reaches onItems or
		// onRemove. Those dismiss the loading indicator shown here.
		this.friendManager.addListener(this);
		this.pendingAction = 3;
		showLoading();
		ContactSyncHelper.notifySystemStatus();

		Log.i("AddfriendActivity", "onResume");
	}
}
