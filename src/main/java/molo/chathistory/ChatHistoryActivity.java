/*
 * Runs the chat room screen. onCreate inflates one chat panel, looks up its views and wires their
 * listeners. onResume registers the activity with the message controller's conversation store and
 * player manager, and onPause removes it again. Requests go out as coded messages posted to
 * OfflineService.model, and results come back through the ChatView, ConnectionView and
 * ControllerListener callbacks below. Opening a room follows a fixed path: onChatText or onResume
 * sets pendingRoomLoad and posts 11008, then onChatEntry sets currentRoom, and onChatTextList
 * hands the messages to the adapter, where checkPendingLoad attaches the adapter and picks the
 * first scroll position. switchBottomPanel swaps the bottom input modes and stores in
 * pendingAction the Counter that closes the open mode.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.greenrobot.dao.query.LazyList;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.view.ChatView;
import gs.molo.moloapp.presenter.view.ConnectionView;
import gs.molo.moloapp.database.BaseMessage;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.util.MessageFactory;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.StickerModel;
import gs.molo.moloapp.os.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.MsgLocationInfo;
import molo.DataStructure.chat.MsgTalkInfo;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.app.util.AppUtils;
import molo.app.util.EmoticonParser;
import molo.cropimage.CropImageActivity;
import molo.gallery.MultimediaDetailActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.image.ChatImageLoader;
import molo.gui.image.StateButtonLoader;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.Counter;
import molo.util.MoloUtils;
import molo.main.MainActivity;
import molo.passlock.InputPassActivtiy;
import molo.pushdialog.PushDialogActivity;
import molo.pushdialog.PushDialogSleepActivity;
import molo.ser.model.MoloUser;
import molo.ser.model.GroupRoom;
import molo.setting.BackgroundSetting;

/**
 * 聊天室畫面
 */
public class ChatHistoryActivity extends moloProcActivity implements ChatView, ConnectionView, ControllerListener {

	/**
	 * Its layout height also serves as the width of each member column in loadGroupMembers.
	 */
	public HorizontalScrollView memberHeadBar;
	public FrameLayout memberHeadContainer;
	/**
	 * 選單面板
	 */
	public ChatSubMenuPanel roomStateHelper;
	/**
	 * 表情面板
	 */
	public EmotionPanel voicePanelHelper;
	/**
	 * Built in onCreate with the chat panel. switchBottomPanel(10001) resets its UI, onPause
	 * cancels a running recording through it, and onDestroy calls allowScreenOff on it.
	 */
	VoiceRecordController noticeHelper;
	public FrameLayout voiceMsgPanel;
	public TextView nicknameLabel;//姓名呈現
	public TextView memberCountLabel;
	// 訊息管理-通知
	public ImageView remindIcon;
	// 聊天室設定
	public FrameLayout chatRoomSettingPanel;//聊天室編輯欄位
	public FrameLayout mediaStoragePanel;
	// Toggle列表按鈕
	public Button otherButton;
	public ImageView chatDownIcon;
	public GridView memberGrid;
	// 換類型按鈕
	public Button changeTypeButton;
	// 表情按鈕
	public Button emotionButton;
	// 輸入編輯
	public MyEditText inputEditText;
	// 發送鍵
	public LinearLayout sendPanel;
	public Button noInternetCloseButton;
	public TextView voiceMsgText;//語音tv
	public TextView voiceTimeText;
	// 新增好友模式按鈕
	public Button addFriendModeButton;
	// 訊息管理-解封鎖新增好友按鈕
	public Button lockFriendButton;
	/**
	 * Taken from OfflineService.injector in onCreate. Between onResume and onPause this activity
	 * is a listener on its conversation store and its player manager.
	 */
	public MessageController messageController;
	/**
	 * Messages picked in transfer or delete mode; in transfer mode (10003) the transfer button
	 * stays disabled while this list is empty.
	 */
	public List selectedMessages;
	/**
	 * Last code passed to switchBottomPanel while a room was open; onResume shows the search bar
	 * again only when this is 10004.
	 */
	int panelState;
	/**
	 * Only modes 10000 and 10002 copy panelState here.
	 */
	int lastPanelState;
	ChatMemberAdapter memberAdapter;
	/**
	 * Message count used as the baseline for new arrivals. onChatTextList takes it from the first
	 * list it gets while it is still 0, and onChatEntryAt moves it up to each new position.
	 */
	int lastTotalCount;
	ProgressBar loadingBar;
	// 傳送訊息至好友-取消
	public Button cancelTransferButton;
	// 傳送訊息至好友-傳送
	public Button transferButton;
	public FrameLayout voiceRecordPanel;
	public TextView newMsgText;//新訊息提醒
	public TextView voiceRecordTimeText;//計時tv
	/**
	 * Counter that closes whatever bottom mode or panel is open; null means none is open. Back
	 * press counts it in place of finishing the activity.
	 */
	public Counter pendingAction;
	ChatHistoryAdapter chatAdapter;
	public ChatImageLoader imageLoader;
	public AvatarImageLoader avatarLoader;
	StateButtonLoader stateLoader;
	/**
	 * Set only by onChatEntry. Most callbacks check it for null and compare its room id with the
	 * id they receive, so an update for another room is dropped.
	 */
	ChatRoomState currentRoom;
	MoloUser roomUser;
	File captureFile;
	/**
	 * Default file name shown in the save-as dialog opened for request 8.
	 */
	String saveFileName;
	/**
	 * Same object as OfflineService.getModel(), read once in onCreate.
	 */
	DataManager dataManager;
	PopupWindow popupWindow;
	/**
	 * greenDAO lazy list of the current result set; onChatList closes the previous list before it
	 * stores a different one.
	 */
	public LazyList messageList;
	/**
	 * Set to this in onCreate and used as the Context for toasts, dialogs and intents.
	 */
	ChatHistoryActivity self;
	private TextView voiceCallText;
	private LinearLayout voiceCallSwitchPanel;
	private ImageView voiceCallIcon;
	private TextView blockHintText;// 封鎖訊息
	/**
	 * Read from the intent's "type" extra on each resume, -1 when the extra is absent.
	 */
	int searchType;
	/**
	 * One dialog made in onCreate; showCallAgainDialog replaces its content each time it opens it.
	 */
	Dialog dialog;// 彈出視窗
	InputMethodManager inputMethodManager;
	public FrameLayout chatPanel;
	public FrameLayout chatBackPanel;
	// 訊息視窗
	public SListView messageListView;
	public ChatTypeChooser typeChooser;
	public FrameLayout noInternetBar;//無網路警告
	public FrameLayout textPanel;//輸入編輯text
	public LinearLayout voicePanel;
	public LinearLayout addFriendPanel;//新增好友編輯
	public LinearLayout transferPanel;
	public FrameLayout emotionFrame;
	public ViewFlipper submenuFlipper;
	public ViewFlipper changeTypeFlipper;
	// 標題欄
	public TableLayout titleTable;
	public FrameLayout searchPanel;//搜尋編輯
	// 搜尋按鈕
	public Button searchButton;
	// 聊天室內容搜尋區
	public LinearLayout searchBar;
	public LinearLayout bottomBar;
	public AutoCompleteTextView searchEditText;
	ImageView searchIcon;
	// 上/下一則搜尋按鈕
	public ImageButton preSearchButton, nextSearchButton;
	// 取消搜尋按鈕
	public Button cancelSearchButton;
	// 搜尋結果
	public TextView searchPositionText;

	final int startMode = 1;
	/**
	 * Read from setting 10 on each resume; the value "1" turns off the keyboard's action key on
	 * the input field.
	 */
	String imeMode = "";
	/**
	 * Set when the password screen returns (request 98); once true, later resumes don't ask for
	 * the password again.
	 */
	boolean passVerified = false;
	boolean needsInit = true;
	/**
	 * Taken from the "initialType" extra. 9998 turns on the password check in onResume, and 9998
	 * or 9999 makes back press also start MainActivity.
	 */
	int initialType = 0;
	/**
	 * Room id from the "roomid" extra; it keeps its earlier value when a later intent has no
	 * extras.
	 */
	public String roomId = null;
	/**
	 * Gate for onChatEntryAt: that callback does work only while this is true and clears it when
	 * done. loadMoreHistory sets it.
	 */
	public boolean loadingHistory = false;
	/**
	 * Set by call mode 10006, cleared by handleSystemMessage and by onPause.
	 */
	boolean closeMode = false;
	/**
	 * Set whenever a room load is requested with 11008; checkPendingLoad acts only while it is set
	 * and clears it, so the adapter is attached once per load.
	 */
	public boolean pendingRoomLoad = false;
	/**
	 * Position within the search hits; onChatList resets it to 0 for each new hit list.
	 */
	public int searchIndex = 0;
	/**
	 * Despite its name it carries a message id, the hit that 11012 asks the list to jump to.
	 */
	public long searchTargetTime = 0;
	Handler mainHandler = new Handler();
	/**
	 * Replaced by the group manager's member list in loadGroupMembers and cleared for one-to-one
	 * rooms.
	 */
	List groupMembers = new ArrayList();
	/**
	 * Allows the jump to the first unread message once; after the first such jump, later loads go
	 * to the bottom or to a search hit.
	 */
	private boolean firstScroll = true;
	long searchMsgId = -1;//用來判斷是否為訊息搜尋查看
	/**
	 * Recreated in onCreate. onChatToggle posts the delayed offline-warning runnable on it.
	 */
	private Handler delayHandler = new Handler();
	/**
	 * Set once checkPendingLoad has scrolled a freshly loaded room to its bottom.
	 */
	boolean scrolledToBottom = false;
	int loadCountTop = 0;
	int loadCountBottom = 0;
	boolean loadingMore = false;
	int scrollCount = 0;
	/**
	 * Handler used by restoreScrollPosition to post a delayed scroll 50 ms later, after the list
	 * has laid out.
	 */
	Handler scrollHandler = new ScrollRestoreHandler(this);
	/**
	 * Paging state of the message window: EdgeScrollListener sets the new window offset and row,
	 * ScrollStateSaver the row's pixel offset, and ScrollRestoreHandler restores them while
	 * pendingScroll is set.
	 */
	int scrollOffset = 0;
	int scrollPosition = 0;
	int scrollTop = 0;
	boolean pendingScroll = false;
	Runnable scrollStateSaver = new ScrollStateSaver(this);
	/**
	 * Message picked in the emotion panel; cleared when the panel closes or the sticker is sent.
	 */
	public MsgRecord selectedMessage;
	/**
	 * Attached to the message list in onCreate as its scroll state listener.
	 */
	PagingCallback scrollCallback = new EdgeScrollListener(this);
	/**
	 * Attached in onCreate as the message list's touch listener.
	 */
	View.OnTouchListener listTouchListener = new TouchMoveTracker(this);
	View.OnClickListener prevSearchListener = new PrevSearchClickListener(this);
	View.OnClickListener nextSearchListener = new NextSearchClickListener(this);
	public Handler uiHandler = new ChatUiHandler(this);
	/**
	 * Counters that panels hand to pendingAction, so a later count closes that panel.
	 * switchBottomPanel gives hideNextAction to transfer and delete modes and hideOtherAction to
	 * search mode.
	 */
	public Counter closeSubMenuAction = new HideNextPanelAction(this);
	public Counter closeEmotionAction = new ShowInputPanelAction(this);
	public Counter closeTypeChooserAction = new HideOtherPanelAction(this);
	public Counter closeVoicePanelAction = new HidePanelAction(this);
	public Counter hideNextAction = new ClearHistoryAction(this);
	public Counter hideOtherAction = new ClearSearchAction(this);

	public ChatHistoryActivity() {
	}

	/**
	 * Swaps the chat panel's background. refreshRoomView passes either the dispatcher's default
	 * drawable or a bitmap decoded from the room's background file. The old drawable's callback is
	 * cleared first so it no longer points back at the panel.
	 */
	@SuppressWarnings("deprecation")
	private void setChatBackground(Drawable drawable) {
		if (chatPanel.getBackground() != null) {

			// stop cache
			chatPanel.getBackground().setCallback(null);
		}

		chatPanel.setBackgroundDrawable(drawable);
	}

	/**
	 * Updates the progress bar of one file row if that row is on screen. For a message still in
	 * the transfer index, the indexed copy's retryCount (its row position in the list) is copied
	 * over first.
	 */
	private void updateMsgProgress(String roomID, MsgRecord msg) {
		if (OfflineService.model.fileTransferManager.transferIndex.containsKey(msg.msgId)) {
			msg.retryCount = ((MsgRecord) OfflineService.model.fileTransferManager.transferIndex
					.get(msg.msgId)).retryCount;
		}
		// Only the open room's list is touched; progress for other rooms is dropped here.
		if (currentRoom != null && currentRoom.getChatRoomID().equals(roomID)) {
			// The child index is the row position minus the first visible position; for example
			// row 42 with row 38 at the top gives child 4. An off-screen row gives null.
			View v = messageListView.getChildAt(msg.retryCount
					- messageListView.getFirstVisiblePosition());
			if (v != null) {
				ChatMediaViewHolder holder = (ChatMediaViewHolder) v.getTag();
				// The read flag selects which bar and layout show the progress: loadingProgress
				// with voiceLayout, or downloadProgress with emptyLayout. The other layout is
				// hidden.
				if (msg.read) {
					holder.loadingProgress.setProgress(msg.status);
					holder.voiceLayout.setVisibility(View.VISIBLE);
					holder.emptyLayout.setVisibility(View.GONE);
				} else {
					holder.downloadProgress.setProgress(msg.status);
					holder.emptyLayout.setVisibility(View.VISIBLE);
					holder.voiceLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called by the adapter for each system message row it draws. Always clears closeMode and
	 * always returns false.
	 */
	final boolean handleSystemMessage() {
		closeMode = false;
		return false;
	}

	/**
	 * Shows the active members (state 1) of a group room in the head grid and their count in the
	 * title. The grid gets one column per member, and its width is the bar height times that
	 * count, so 5 members under a 60 px bar give a 300 px grid.
	 */
	private void loadGroupMembers(String roomId) {
		groupMembers.clear();
		List list = new ArrayList();
		// The manager's list replaces the field, so later callers of groupMembers see every
		// member, not only the active ones kept in list.
		groupMembers = OfflineService.model.groupManager
				.getGroupMembers(roomId);
		for (int i = 0; i < groupMembers.size(); i++) {
			if (((ChatGroupMember) groupMembers.get(i)).getState() == 1) {
				list.add(groupMembers.get(i));
			}
		}
		memberCountLabel.setVisibility(View.VISIBLE);
		memberCountLabel.setText("(" + list.size() + ")");
		// The adapter keeps the filtered list; notifyDataSetChanged below redraws the grid with
		// it.
		memberAdapter.members = list;

		memberGrid.getLayoutParams().width = memberHeadBar.getLayoutParams().height
				* list.size();
		memberGrid.setNumColumns(list.size());
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the saved list position 50 ms later, after the list has laid out.
	 */
	final void restoreScrollPosition() {
		scrollHandler.postDelayed(new ScrollStateSaver(this), 50L);
	}

	/**
	 * Reloads the member bar of the open room after its members changed.
	 */
	public final void onGroupMembersChanged(List members) {
		if (currentRoom != null) {
			loadGroupMembers(currentRoom.getChatRoomID());
		}
	}

	/**
	 * Redraws the list when the status of a message in the open room changed.
	 */
	public final void updateMessageStatus(String roomID, long msgId) {
		if (currentRoom != null && currentRoom.getChatRoomID().equals(roomID)) {
			onChatRefresh();
		}
	}

	/**
	 * Closes the open bottom panel, if any, through its pending action.
	 */
	final void closeAllPanels() {
		if (pendingAction != null) {
			pendingAction.count();
		}
	}

	/**
	 * A new search starts again at its first hit.
	 */
	final void resetInput() {
		searchIndex = 0;
		searchMsgId = -1;
	}

	// 更新傳送按鈕
	final void updateSendState() {
		// Controls the send button from the input text. Text that is empty or only whitespace
		// counts as empty, so "  " leaves sending off.
		if (currentRoom != null) {
			// Room types 2 and 4 have no call switch, so only the enabled state of the send panel
			// changes.
			if (currentRoom.roomType == 2
					|| currentRoom.roomType == 4) {
				if (inputEditText.length() == 0
						|| "".equals(inputEditText.getText().toString()
								.trim()))
					sendPanel.setEnabled(false);
				else
					sendPanel.setEnabled(true);
			} else {
				if (inputEditText.length() == 0
						|| "".equals(inputEditText.getText().toString()
								.trim())) {
					// In other rooms an empty input shows the call switch in place of the send
					// panel, and any text swaps them back.
					voiceCallSwitchPanel.setVisibility(View.VISIBLE);
					sendPanel.setVisibility(View.GONE);
					sendPanel.setEnabled(false);
				} else {
					voiceCallSwitchPanel.setVisibility(View.GONE);
					sendPanel.setVisibility(View.VISIBLE);
					sendPanel.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Redraws everything that depends on the open room: background, title, notify icon, emotion
	 * panel, background image, menu, input controls and bottom mode. It does nothing when no room
	 * is open.
	 */
	private void refreshRoomView() {
		if (currentRoom != null) {
			currentRoom.resetBackground();
			updateTitle();
			// The remind icon is visible only while notifications for this room are off.
			if (currentRoom.getNeedNotifyMsg()) {
				remindIcon.setVisibility(View.GONE);
			} else {
				remindIcon.setVisibility(View.VISIBLE);
			}

			voicePanelHelper.refresh();
			// The room keeps its background setting as JSON. A path ending in "0" selects the
			// shared default drawable, and any other path is decoded as an image file.
			BackgroundSetting setting = (BackgroundSetting) AppUtils.gson.fromJson(
					currentRoom.getBackground(), BackgroundSetting.class);
			if (setting.backgroundPath.endsWith("0")) {
				setChatBackground(dataManager.handlerDispatcher
						.getBackgroundDrawable());

			} else {

				BitmapFactory.Options op = MoloUtils.createDecodeOptions();
				// A sample size of 1 decodes the background at full resolution.
				op.inSampleSize = 1;

				Bitmap bmp = BitmapFactory.decodeFile(
						setting.backgroundPath, op);
				setChatBackground(new BitmapDrawable(bmp));
			}
			// When the friend manager's isFriendCached check matches the room info, the room is
			// locked: menu 2 is shown and input, type, send and emotion controls are disabled.
			if (dataManager.friendManager.isFriendCached(currentRoom.roomInfo)) {
				roomStateHelper.showMenu(2, currentRoom);
				inputEditText.setEnabled(false);
				changeTypeButton.setEnabled(false);
				sendPanel.setEnabled(false);
				emotionButton.setEnabled(false);
				sendPanel.setVisibility(View.GONE);
			} else {
				// Room types 2 and 4 show their own menus (3 and 5), then fall through to the
				// shared enabling below as well.
				if (currentRoom.roomType == 2) {
					roomStateHelper.showMenu(3, currentRoom);
					inputEditText.setEnabled(true);
					changeTypeButton.setEnabled(true);
					updateSendState();
					emotionButton.setEnabled(true);
					sendPanel.setVisibility(View.VISIBLE);
					inputEditText
							.setHint(OfflineService.instance
									.getString(R.string.textfield_hint_Send));
					inputEditText.setHintTextColor(getResources().getColor(
							R.color.down_bar_text));
					switchBottomPanel(10000);
				} else if (currentRoom.roomType == 4) {
					roomStateHelper.showMenu(5, currentRoom);
					inputEditText.setEnabled(true);
					changeTypeButton.setEnabled(true);
					updateSendState();
					emotionButton.setEnabled(true);
					sendPanel.setVisibility(View.VISIBLE);
					inputEditText
							.setHint(OfflineService.instance
									.getString(R.string.textfield_hint_Send));
					inputEditText.setHintTextColor(getResources().getColor(
							R.color.down_bar_text));
					switchBottomPanel(10000);
				} else if (currentRoom.roomInfo.getRoomType() == 3) {
					roomStateHelper.showMenu(4, currentRoom);
				} else if (currentRoom.roomType == 5) {
					roomStateHelper.showMenu(6, currentRoom);
				} else {
					roomStateHelper.showMenu(1, currentRoom);
				}

				// Every unlocked room ends with its input enabled and the hint text set.
				inputEditText.setEnabled(true);
				changeTypeButton.setEnabled(true);
				updateSendState();
				emotionButton.setEnabled(true);
				inputEditText
						.setHint(OfflineService.instance
								.getString(R.string.textfield_hint_Send));
				inputEditText.setHintTextColor(getResources().getColor(
						R.color.down_bar_text));
				// A room whose info type is 127 ends on the add-friend panel and returns early,
				// skipping the text panel below.
				if (currentRoom.roomInfo.getRoomType() == 127) {
					switchBottomPanel(10002);
					return;
				}
			}
			switchBottomPanel(10000);
		}

	}

	/**
	 * Redraws the message list.
	 */
	@Override
	public final void onChatRefresh() {
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Scrolls to the window around the unread start unless index lies strictly inside the visible
	 * rows. With rows 10–20 visible, index 15 needs no scroll, while 10 or 20 still scrolls. The
	 * list is shown again 100 ms later in either case.
	 */
	@Override
	public final void onChatIndex(int index) {
		boolean notneed = index >= messageListView
				.getFirstVisiblePosition() + 1
				&& index <= messageListView.getLastVisiblePosition() - 1;
		if (!notneed) {
			// 置顶
			messageListView.clearFocus();
			int so = chatAdapter.computeLoadWindow(chatAdapter.unreadStart,
					roomId);
			messageListView.setSelection(so);

		}
		mainHandler.postDelayed(new ShowListRunnable(this), 100L);
	}

	/**
	 * After a contact action on the room, position 1 also toasts that the friend was added. The
	 * room then returns to menu 1 and its default bottom mode.
	 */
	@Override
	public final void onChatMessageAt(int pos, MoloUser chatuser) {
		if (pos == 1) {
			Toast.makeText(self, getString(R.string.add_Friend_Success),
					Toast.LENGTH_SHORT).show();
		}
		roomStateHelper.showMenu(1, currentRoom);
		if (currentRoom.roomInfo.getRoomType() == 127) {
			switchBottomPanel(10002);
		} else {
			switchBottomPanel(10000);
		}
		dismissLoading();

	}

	/**
	 * Stores a new result list, but only when the call runs on the main thread; calls from other
	 * threads are ignored. While search text is entered, the list is treated as search hits: with
	 * hits, the arrows appear and the list jumps to a hit; with none, the not-found text is shown.
	 */
	@Override
	public final void onChatList(LazyList list) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// greenDAO lazy lists hold an open cursor, so the replaced list is closed unless the
			// same object came back.
			if (messageList != null && !messageList.equals(list)) {
				messageList.close();
			}
			messageList = list;
			dismissLoading();

			if (searchEditText.getText().length() != 0) {
				searchIndex = 0;
				preSearchButton.setVisibility(View.GONE);
				nextSearchButton.setVisibility(View.GONE);
				searchPositionText.setVisibility(View.GONE);
				if (messageList.size() != 0) {
					// searchTargetTime takes the searched message's id (the first hit for a search
					// made in the room), and that id is posted with 11012 to jump to the hit.
					if (searchMsgId == -1) {
						searchMsgId = ((BaseMessage) messageList.get(searchIndex)).getMsgID();
					}
					searchTargetTime = searchMsgId;
					preSearchButton.setVisibility(View.VISIBLE);
					nextSearchButton.setVisibility(View.VISIBLE);
					Message msg = MessageFactory.createMessage(11012,
							currentRoom.getChatRoomID(), searchTargetTime);
					OfflineService.model.postMessage(msg);
				} else {
					searchPositionText.setVisibility(View.VISIBLE);
					searchPositionText
							.setText(OfflineService.instance
									.getString(R.string.hint_searchmsgnotfind));
				}
				chatAdapter.notifyDataSetChanged();

			} else {
				searchPositionText.setVisibility(View.GONE);
				cancelSearchButton.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Loads one fixed avatar key into the given view, whatever the message.
	 */
	@Override
	public final void onChatImage(NetworkImageView imageView) {
		chatAdapter.activity.avatarLoader.loadAvatar("2130837956", imageView);
	}

	/**
	 * Shows room roomId. Group rooms (types 2 and 4) load their member heads and other rooms clear
	 * the count. If that room is already open it is only redrawn; otherwise the list is hidden
	 * behind the progress bar and the room is requested with 11008, and checkPendingLoad finishes
	 * the load when its messages arrive.
	 */
	@Override
	public final void onChatText(String roomId) {

		memberHeadBar.setVisibility(View.GONE);
		memberHeadContainer.setVisibility(View.GONE);
		ChatRoomState room = OfflineService.model.chatManager
				.getChatRoom(roomId);
		if (room.roomType == 2
				|| room.roomType == 4) {
			loadGroupMembers(roomId);
		} else {
			groupMembers.clear();
			memberCountLabel.setVisibility(View.INVISIBLE);
		}

		if (currentRoom != null
				&& currentRoom.getChatRoomID().equals(roomId)) {
			refreshRoomView();
		} else {
			loadingBar.setVisibility(View.VISIBLE);
			messageListView.setVisibility(View.INVISIBLE);
			pendingRoomLoad = true;
			Message msg = MessageFactory.createMessage(11008, roomId);
			OfflineService.model.postMessage(msg);
		}
	}

	/**
	 * For the open room only, posts 11007 with the room id and the given timestamp.
	 */
	@Override
	public final void onChatTextTimed(String id, long timestamp) {
		if (currentRoom != null
				&& currentRoom.getChatRoomID().equals(id)) {
			Log.e("debug", "setNewMsg");
			Message msg = MessageFactory.createMessage(11007, id, timestamp);
			OfflineService.model.postMessage(msg);

		}
	}

	/**
	 * Gives the room's message list to the adapter. The first non-empty baseline becomes
	 * lastTotalCount for later new-message offsets.
	 */
	@Override
	public final void onChatTextList(String id, LazyList list) {
		if (lastTotalCount == 0) {
			lastTotalCount = list.size();
		}
		chatAdapter.setMessages(list);
		// The room's messages have arrived: a room that is loading shows them now.
		checkPendingLoad();
	}

	/**
	 * Passes file-transfer progress to the rows of the open room. The message's content is
	 * compared with the room id, and errorCode is used as its row position, so only rows inside
	 * the adapter's loaded window are updated.
	 */
	public final void updateFileMessages(String roomID, MsgRecord msg) {
		if (currentRoom != null
				&& currentRoom.getChatRoomID().equals(msg.content)) {
			if (msg.errorCode >= chatAdapter.getWindowStart()
					&& msg.errorCode <= chatAdapter.getWindowEnd()) {
				IFileMsgExtra extra = (IFileMsgExtra) msg.extraInfo;
				// Rows that share a file are matched by directory, "_" and file name, for example
				// "/dl" and "a.jpg" give "/dl_a.jpg".
				String id = extra.getDestinationDirectory() + "_"
						+ extra.getFileName();
				// With mode 1 only this message is updated. Otherwise every record in sameDataList
				// with the same file key gets this status and is redrawn.
				if (msg.mode == 1) {
					updateMsgProgress(roomID, msg);
				} else {
					for (MsgRecord record : (List<MsgRecord>) dataManager.fileTransferManager.sameDataList) {
						IFileMsgExtra e = (IFileMsgExtra) record.extraInfo;
						if ((e.getDestinationDirectory()
								+ "_"
								+ e.getFileName())
								.equals(id)) {
							record.status = msg.status;
							updateMsgProgress(roomID, record);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a list dialog. The neutral cancel button has no listener, so pressing it just closes
	 * the dialog.
	 */
	public final void showItemsDialog(String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(self);
		builder.setTitle(title);
		builder.setItems(items, listener);
		builder.setNeutralButton(getString(R.string.cancel), null);
		builder.show();
	}

	@Override
	public final void onChatItems(List list) {
		//the room has fired; the room's member list (11026, when a room opens) holds no blocked id
		if (currentRoom != null && list.contains(currentRoom.roomInfo.getRoomerMoloID())) {
			// Locks the room the same way refreshRoomView does for a locked room, then shows the
			// text mode and a block-success toast.
			roomStateHelper.showMenu(2, currentRoom);
			inputEditText.setEnabled(false);
			changeTypeButton.setEnabled(false);
			sendPanel.setEnabled(false);
			emotionButton.setEnabled(false);
			sendPanel.setVisibility(View.GONE);
			switchBottomPanel(10000);
			Toast.makeText(self, getString(R.string.hint_blockFriendSuccess),
					Toast.LENGTH_SHORT).show();
			dismissLoading();
		}
	}

	/**
	 * Makes room the open room and fills the screen for it. currentRoom is set first because every
	 * later step reads it. A saved draft is restored with emoticons parsed and the cursor at its
	 * end. The general notification (id 0) and the one keyed by the roomer id are cancelled.
	 */
	@Override
	public final void onChatEntry(ChatRoomState room) {
		currentRoom = room;
		if (!TextUtils.isEmpty(currentRoom.getInputText())) {
			Spannable span = EmoticonParser.parseEmoticonsWithOffset(this,
					"", currentRoom.getInputText());
			inputEditText.setText(span);
			inputEditText.setSelection(inputEditText.getText().toString()
					.length());
		}
		roomUser = OfflineService.model.friendManager
				.getPlayerByCrid(currentRoom.getChatRoomID());
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		notificationManager.cancel((int) currentRoom.roomInfo
				.getRoomerMoloID());
		// Roomer ids from 0 to 999 hide the change-type button; for example id 5 hides it and id
		// 1000 leaves it.
		if (currentRoom.roomInfo.getRoomerMoloID() >= 0
				&& currentRoom.roomInfo.getRoomerMoloID() <= 999) {
			changeTypeButton.setVisibility(View.GONE);
		}
		if (room.roomType == 2
				|| room.roomType == 4) {
			loadGroupMembers(currentRoom.getChatRoomID());
		} else {
			groupMembers.clear();
			memberCountLabel.setText("");
			memberCountLabel.setVisibility(View.INVISIBLE);
		}

		// When the screen was opened from a message search, the search text is sent again with
		// 11013 for this room.
		if (searchMsgId != -1) {
			Message msg = MessageFactory.createMessage(11013,
					currentRoom.getChatRoomID(), searchEditText
							.getText().toString());
			OfflineService.model.postMessage(msg);
		}

		// The room is redrawn before its info is requested, so the screen shows the room right
		// away.
		refreshRoomView();
		requestRoomInfo();
	}

	/**
	 * Sends a prepared record to the open room with 11009; currentRoom must be set.
	 */
	public final void sendRecord(MsgRecord rcd) {
		Message msg = MessageFactory.createMessage(11009,
				currentRoom.getChatRoomID(), rcd);
		OfflineService.model.postMessage(msg);
	}

	/**
	 * Handles a message that arrived at position pos while a history check is running. If the last
	 * visible row is above pos - 1, a banner describes the message by its sendState. Otherwise the
	 * list scrolls to the bottom. With the banner shown, the adapter window moves by the growth
	 * instead: windowOffset 10, lastTotalCount 50 and pos 53 give windowOffset 7 and
	 * lastTotalCount 53.
	 */
	@Override
	public final void onChatEntryAt(MsgRecord rcd, int pos) {
		if (loadingHistory) {
			if (chatAdapter.getLastVisibleIndex() < pos - 1 && rcd != null) {
				newMsgText.setVisibility(View.VISIBLE);
				switch (rcd.sendState) {
				case 0:
					newMsgText.setText(getString(R.string.system_Msg2));
					break;
				case 1: {
					// A text message (state 1) shows the sender prefix and its text with emoticons
					// parsed; the other types use a "sent a …" string filled with the sender
					// prefix.
					Spannable span = EmoticonParser.parseEmoticons(self,
							"01\t" + rcd.fileKey + ":" + rcd.remoteUrl);
					newMsgText.setText(span);
					break;
				}
				case 2:
					newMsgText.setText(String.format(OfflineService.instance
							.getString(R.string.who_send_img),
							rcd.fileKey + ":"));
					break;
				case 3:
					newMsgText.setText(String.format(OfflineService.instance
							.getString(R.string.who_send_record),
							rcd.fileKey + ":"));
					break;
				case 4:
					newMsgText.setText(String.format(OfflineService.instance
							.getString(R.string.who_send_file),
							rcd.fileKey + ":"));
					break;
				case 6:
					newMsgText.setText(String.format(OfflineService.instance
							.getString(R.string.who_send_video),
							rcd.fileKey + ":"));
					break;
				case 100:
				case 101:
					newMsgText.setText(String.format(
							OfflineService.instance
									.getString(R.string.who_send_sticker),
							rcd.fileKey + ":"));
					break;
				case 102:
					newMsgText
							.setText(String.format(OfflineService.instance
									.getString(R.string.who_send_friend_data),
									rcd.fileKey + ":"));
					break;
				case 103:
					newMsgText.setText(String.format(OfflineService.instance
							.getString(R.string.who_send_location),
							rcd.fileKey + ":"));
					break;
				case 106: {
					MsgTalkInfo talkInfo = (MsgTalkInfo) rcd.extraInfo;
					String tmp;
					// rcd.localPath holds the sender's key (sendTextMessage sets it to the user's
					// own key), so comparing it with localID picks the wording for a call the user
					// made or one made to them.
					String localID = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
					switch (talkInfo.type) {
					// 未接來電
					case 0:
					case 1:
						if (rcd.localPath.equals(localID))
							tmp = OfflineService.instance
									.getString(R.string.no_Answer2);
						else
							tmp = OfflineService.instance
									.getString(R.string.miss_Call);
						break;
					case 2:
						if (rcd.localPath.equals(localID))
							tmp = OfflineService.instance
									.getString(R.string.cancel);
						else
							tmp = OfflineService.instance
									.getString(R.string.reject);
						break;
					// 未接來電
					case 3:
						if (rcd.localPath.equals(localID))
							tmp = OfflineService.instance
									.getString(R.string.no_Answer2);
						else
							tmp = OfflineService.instance
									.getString(R.string.miss_Call);
						break;
					// 通話時間
					case 4: {
						// talkInfo.time is in milliseconds; 125000 gives 2 minutes and 5 seconds,
						// and the seconds are padded to "05".
						int minute = talkInfo.time / 1000 / 60;
						String second = String.valueOf(talkInfo.time / 1000
								- minute * 60);
						String second2 = second.length() == 1 ? "0" + second : second;
						String minute2 = String.valueOf(minute).length() == 1 ? "0" + minute : second2;
						tmp = String.format(
								OfflineService.instance
										.getString(R.string.talk_Time),
								Integer.valueOf(minute), minute2);
						break;
					}
					default:
						tmp = "";
						break;
					}
					newMsgText.setText(tmp);
					break;
				}
				default:
					newMsgText.setText(" \u25bc "
							+ getString(R.string.hint_OldMsg));
					break;
				}
			}
			// If the banner isn't showing, the new message is already in view and the list follows
			// it to the bottom.
			if (!newMsgText.isShown()) {
				// scroll
				scrollToBottom();
			} else {
				chatAdapter.windowOffset = chatAdapter.windowOffset
						- (pos - lastTotalCount);
				lastTotalCount = pos;
			}
			// Room info is requested again after each handled arrival, and loadingHistory is
			// cleared so the next arrival is ignored until loadMoreHistory sets it again.
			requestRoomInfo();
			loadingHistory = false;

		}
	}

	/**
	 * Opens the adapter's detail popup for the user whose row was tapped.
	 */
	@Override
	public final void onChatUserAt(MoloUser otherUser, int pos) {
		chatAdapter.showPopup(otherUser, pos);
	}

	/**
	 * Updates the remind icon after the room's notify setting changed; the icon is visible only
	 * while notifications are off.
	 */
	@Override
	public final void onChatFlag(boolean sound) {
		dismissLoading();
		if (currentRoom.getNeedNotifyMsg()) {
			remindIcon.setVisibility(View.GONE);
		} else {
			remindIcon.setVisibility(View.VISIBLE);
		}
		dismissLoading();
	}

	/**
	 * With doPass, opens MainActivity on fragment 1 as if the password were already entered
	 * (request 99) and closes this screen. Otherwise reloads room id with 11008 behind the
	 * progress bar and closes any open panel.
	 */
	@Override
	public final void onChatFlagText(boolean doPass, String id) {
		if (doPass) {
			Intent intent = new Intent();
			intent.setClass(self, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("selFragment", 1);
			intent.putExtra("isPassInputPass", true);
			self.startActivityForResult(intent, 99);
			finish();
		} else {
			loadingBar.setVisibility(View.VISIBLE);
			pendingRoomLoad = true;
			Message message = MessageFactory.createMessage(11008, id);
			OfflineService.model.postMessage(message);

			if (pendingAction != null) {
				pendingAction.count();
			}
		}
	}

	/**
	 * Redraws the room after its history was cleared.
	 */
	@Override
	public final void onChatClear() {
		refreshRoomView();
		dismissLoading();

	}

	/**
	 * Hides the loading state and passes pos to handleSpecialCode.
	 */
	@Override
	public final void onChatRemoveAt(int pos) {
		dismissLoading();
		handleSpecialCode(pos);
	}

	/**
	 * Shows a short error toast and hides the loading state.
	 */
	public final void showErrorToast(String string) {
		Toast.makeText(self, string, Toast.LENGTH_SHORT).show();
		dismissLoading();
	}

	/**
	 * Unlocks the room when one of the given users has the open room's chatroom key. Room type 127
	 * closes the submenu and goes back to the add-friend panel; others get menu 1 and text mode.
	 * The unblock toast appears even when no user matched.
	 */
	@Override
	public final void onChatListAppend(List users) {
		boolean found = false;
		for (int s = 0; s < users.size(); s++) {
			MoloUser temp = (MoloUser) users.get(s);
			if (temp.getChatroomKey().equals(
					currentRoom.roomInfo.getChatroomKey())) {
				found = true;
				break;
			}
		}

		if (found) {
			inputEditText.setEnabled(true);
			changeTypeButton.setEnabled(true);
			sendPanel.setEnabled(true);
			updateSendState();
			emotionButton.setEnabled(true);
			inputEditText
					.setHint(OfflineService.instance
							.getString(R.string.textfield_hint_Send));
			inputEditText.setHintTextColor(getResources().getColor(
					R.color.down_bar_text));
			if (currentRoom.roomInfo.getRoomType() == 127) {
				// Closing the submenu means flipping it back, hiding it and clearing
				// pendingAction, the same steps used in search mode and onNewIntent.
				if (submenuFlipper.getVisibility() == View.VISIBLE) {
					submenuFlipper.showNext();
					submenuFlipper.setVisibility(View.GONE);
					pendingAction = null;
				}
				switchBottomPanel(10002);
			} else {
				roomStateHelper.showMenu(1, currentRoom);
				switchBottomPanel(10000);
			}
		}
		Toast.makeText(self, getString(R.string.unblock_Success),
				Toast.LENGTH_SHORT).show();
		dismissLoading();
	}

	/**
	 * Resets both progress bars of a file row to 0 and hides both progress layouts. Messages whose
	 * mode isn't 1 first have their row position looked up from the chat manager.
	 */
	public final void clearMsgProgress(MsgRecord msg) {
		if (msg.mode != 1) {
			msg.retryCount = OfflineService.model.chatManager
					.getMessagePosition(msg.content, msg.msgId);
		}
		View v = messageListView.getChildAt(msg.retryCount
				- messageListView.getFirstVisiblePosition());
		if (v != null) {
			ChatMediaViewHolder holder = (ChatMediaViewHolder) v.getTag();
			holder.downloadProgress.setProgress(0);
			holder.emptyLayout.setVisibility(View.GONE);
			holder.loadingProgress.setProgress(0);
			holder.voiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the offline warning when connected. Otherwise it shows the warning after the rest of a
	 * 30 s grace period since the last network change, or after a full 30 s when force is set. A
	 * change 12 s ago gives 18000 ms, or 30000 ms with force; a change 40 s ago gives 0 ms without
	 * force.
	 */
	@Override
	public final void onChatToggle(boolean force) {

		if (OfflineService.connection.isOnline()) {
			noInternetBar.setVisibility(View.GONE);
		} else {
			long t2 = TimeUtils.getStoreTime("NETWORK_STATE_CHANGE_TIME");
			long current = SystemClock.elapsedRealtime() - t2;
			long time = Math.max(30000L - Math.min(current, 30000L),
					force ? 30000L : 0L);
			delayHandler.postDelayed(new ShowMsgPanelRunnable(this), time);
		}
	}

	/**
	 * Hides the loading state.
	 */
	@Override
	public final void onChatReset() {
		dismissLoading();
	}

	/** The selected messages' delete is done (11011): the room leaves selection mode, as its cancel button does. */
	@Override
	public final void onConnected() {
		new ChatHistoryClearListener(this).onClick(cancelTransferButton);
	}

	/**
	 * Nothing to do while connecting.
	 */
	@Override
	public final void onConnecting() {
	}

	// 切換下方輸入面板
	public final void switchBottomPanel(int パネル) {
		// Switches the bottom area between its modes: 10000 text input, 10001 voice recording,
		// 10002 add friend, 10003 transfer, 10004 search, 10005 delete and 10006 call. Nothing
		// changes while no room is open. panelState takes the code before the switch, so an
		// unknown code is stored but changes no view.
		if (currentRoom != null) {
			panelState = パネル;
			switch (パネル) {
			case 10000:
				lastPanelState = panelState;
				voiceCallIcon.setImageResource(R.drawable.icon_blue_phone);
				voiceCallText.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);
				emotionButton.setVisibility(View.VISIBLE);

				textPanel.setVisibility(View.VISIBLE);

				// A locked room shows the block hint in place of the text input.
				if (currentRoom != null) {
					if (dataManager.friendManager.isFriendCached(currentRoom.roomInfo)) {
						textPanel.setVisibility(View.GONE);
						blockHintText.setVisibility(View.VISIBLE);
					} else {
						blockHintText.setVisibility(View.GONE);
						textPanel.setVisibility(View.VISIBLE);
					}
				}

				voicePanel.setVisibility(View.GONE);
				voiceMsgPanel.setVisibility(View.GONE);
				addFriendPanel.setVisibility(View.GONE);
				transferPanel.setVisibility(View.GONE);
				chatRoomSettingPanel.setVisibility(View.VISIBLE);
				mediaStoragePanel.setVisibility(View.VISIBLE);
				changeTypeButton.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.GONE);
				searchPositionText.setVisibility(View.GONE);
				updateSendState();
				inputEditText.requestFocus();
				if (currentRoom != null) {
					// Rooms whose info type is 3 or 5 hide the whole bottom bar.
					if (currentRoom.roomInfo.getRoomType() == 3
							|| currentRoom.roomInfo.getRoomType() == 5)
						bottomBar.setVisibility(View.GONE);
					else
						bottomBar.setVisibility(View.VISIBLE);
				}
				// The count label is empty for rooms without members (set that way in onCreate and
				// onChatEntry), so it stays hidden there.
				if (("").equals(memberCountLabel.getText()))
					memberCountLabel.setVisibility(View.GONE);
				else
					memberCountLabel.setVisibility(View.VISIBLE);

				break;
			case 10001:// 語音模式
				// Voice mode shows the record panel over the existing input; it doesn't hide the
				// text panel and doesn't set pendingAction.
				voicePanel.setVisibility(View.VISIBLE);
				noticeHelper.resetUi();
				addFriendPanel.setVisibility(View.GONE);
				transferPanel.setVisibility(View.GONE);
				chatRoomSettingPanel.setVisibility(View.VISIBLE);
				mediaStoragePanel.setVisibility(View.VISIBLE);
				changeTypeButton.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.GONE);

				break;
			case 10002:
				lastPanelState = panelState;
				textPanel.setVisibility(View.GONE);
				voicePanel.setVisibility(View.GONE);
				voiceMsgPanel.setVisibility(View.GONE);
				addFriendPanel.setVisibility(View.VISIBLE);
				transferPanel.setVisibility(View.GONE);
				chatRoomSettingPanel.setVisibility(View.GONE);
				mediaStoragePanel.setVisibility(View.GONE);
				changeTypeButton.setVisibility(View.GONE);
				searchBar.setVisibility(View.GONE);
				break;
			case 10003:
				if (selectedMessages.size() > 0) {
					transferButton.setEnabled(true);
				} else {
					transferButton.setEnabled(false);
				}
				// The same button serves transfer and delete, and its tag records which mode
				// opened it: 10003 here, 10005 in delete mode.
				transferButton.setTag(10003);
				// 標題文字
				nicknameLabel.setText(R.string.string_title_TransferMessage);
				memberCountLabel.setVisibility(View.GONE);
				textPanel.setVisibility(View.GONE);
				voicePanel.setVisibility(View.GONE);
				voiceMsgPanel.setVisibility(View.GONE);
				addFriendPanel.setVisibility(View.GONE);
				transferPanel.setVisibility(View.VISIBLE);
				chatRoomSettingPanel.setVisibility(View.VISIBLE);
				mediaStoragePanel.setVisibility(View.VISIBLE);
				changeTypeButton.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.GONE);
				searchPositionText.setVisibility(View.GONE);
				inputEditText.requestFocus();
				// Back press or closeAllPanels now leaves transfer mode through hideNextAction.
				pendingAction = hideNextAction;
				break;
			case 10004:
				preSearchButton.setVisibility(View.GONE);
				nextSearchButton.setVisibility(View.GONE);
				cancelSearchButton.setVisibility(View.GONE);
				// Each entry into search mode starts with an empty search field and no arrows.
				searchEditText.setText("");
				textPanel.setVisibility(View.GONE);
				voicePanel.setVisibility(View.GONE);
				voiceMsgPanel.setVisibility(View.GONE);
				addFriendPanel.setVisibility(View.GONE);
				transferPanel.setVisibility(View.GONE);
				chatRoomSettingPanel.setVisibility(View.GONE);
				mediaStoragePanel.setVisibility(View.GONE);
				searchBar.setVisibility(View.VISIBLE);
				if (submenuFlipper.getVisibility() == View.VISIBLE) {
					self.submenuFlipper.showNext();
					self.submenuFlipper.setVisibility(View.GONE);
					self.pendingAction = null;
				}
				searchEditText.requestFocus();
				// Set after the submenu check, which clears pendingAction, so back press leaves
				// search through hideOtherAction.
				pendingAction = hideOtherAction;
				break;
			case 10005:
				transferButton.setTag(10005);
				// 標題文字
				nicknameLabel.setText(getString(R.string.string_title_DELETE_MESSAGE));
				textPanel.setVisibility(View.GONE);
				voicePanel.setVisibility(View.GONE);
				voiceMsgPanel.setVisibility(View.GONE);
				addFriendPanel.setVisibility(View.GONE);
				transferPanel.setVisibility(View.VISIBLE);
				chatRoomSettingPanel.setVisibility(View.GONE);
				mediaStoragePanel.setVisibility(View.GONE);
				searchBar.setVisibility(View.GONE);
				pendingAction = hideNextAction;
				break;
			case 10006:
				// Voice call mode. Until handleSystemMessage or onPause clears closeMode, the call switch
				// shows a close icon.
				closeMode = true;
				// Call mode hides the text input, emotion and type buttons and shows the call
				// label.
				voiceCallText.setVisibility(View.VISIBLE);
				voiceCallIcon.setImageResource(R.drawable.icon_white_close);

				changeTypeButton.setVisibility(View.GONE);
				inputEditText.setVisibility(View.GONE);
				emotionButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The list must be a greenDAO LazyList; any other List fails the cast.
	 */
	public final void onChatMessagesLoaded(List list) {
		chatAdapter.setMessages((LazyList) list);
	}

	public final void showMsgProgress(MsgRecord msg) {
		// A transfer's start notice can come after the transfer ended, when a sent message already
		// has the server's id in place of the one the notice names: there is no progress to show.
		if (!OfflineService.model.fileTransferManager.transferIndex.containsKey(msg.msgId)) {
			return;
		}
		// Only messages whose mode isn't 1 look up their row position; mode 1 keeps the position
		// already stored in retryCount.
		if (msg.mode != 1) {
			msg.retryCount = OfflineService.model.chatManager
					.getMessagePosition(msg.content, msg.msgId);
		}
		View v = messageListView.getChildAt(msg.retryCount
				- messageListView.getFirstVisiblePosition());
		// A row off screen has no child view and is skipped; it gets its progress when it is
		// drawn.
		if (v != null) {
			ChatMediaViewHolder holder = (ChatMediaViewHolder) v.getTag();
			if (msg.read) {
				holder.loadingProgress.setProgress(0);
				holder.voiceLayout.setVisibility(View.VISIBLE);
			} else {
				holder.downloadProgress.setProgress(0);
				holder.emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Tells the user the message's file is missing.
	 */
	@Override
	public final void onChatStart() {
		showToast(R.string.hint_message_file_miss);
	}

	/**
	 * Locks the open room when its user's key is in the list. The block-success toast appears
	 * either way.
	 */
	@Override
	public final void onChatListReplace(List list) {
		if (list.contains(((MoloUser) currentRoom.roomInfo)
				.getMoloKey())) {
			roomStateHelper.showMenu(2, currentRoom);
			inputEditText.setEnabled(false);
			changeTypeButton.setEnabled(false);
			sendPanel.setEnabled(false);
			emotionButton.setEnabled(false);
			sendPanel.setVisibility(View.GONE);
			switchBottomPanel(10000);
		}
		Toast.makeText(self, getString(R.string.hint_blockFriendSuccess),
				Toast.LENGTH_SHORT).show();
		dismissLoading();
	}

	/**
	 * Offers to open or save a file message; FileActionDialogListener acts on the chosen item for
	 * rcd.
	 */
	public final void showOpenOrSaveDialog(MsgRecord rcd) {
		showItemsDialog(getString(R.string.hint_Choose),
				new String[] { getString(R.string.string_btn_Open),
						getString(R.string.string_item_Save) },
				new FileActionDialogListener(this, rcd));
	}

	@Override
	public final void onChatStop() {

	}

	/**
	 * Code 65535 shows the disconnect toast; any other code only hides the loading state.
	 */
	public final void handleRequestError(int code) {
		dismissLoading();
		switch (code) {
		case 65535:
			Toast.makeText(self, getString(R.string.hint_Disconnect),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Unblocks the open room when its room info object is in the list. Otherwise, if the user
	 * shown in the adapter's popup is in the list, only the success toast appears.
	 */
	public final void handleUnblockList(List list) {
		if (list.contains(currentRoom.roomInfo)) {
			roomStateHelper.showMenu(1, currentRoom);
			inputEditText.setEnabled(true);
			changeTypeButton.setEnabled(true);
			sendPanel.setEnabled(true);
			updateSendState();
			emotionButton.setEnabled(true);
			inputEditText
					.setHint(OfflineService.instance
							.getString(R.string.textfield_hint_Send));
			inputEditText.setHintTextColor(getResources().getColor(
					R.color.down_bar_text));
			Toast.makeText(self, getString(R.string.unblock_Success),
					Toast.LENGTH_SHORT).show();
			if (currentRoom.roomInfo.getRoomType() == 127) {
				switchBottomPanel(10002);
			} else {
				switchBottomPanel(10000);
			}
		} else {
			if (list.contains(OfflineService.getModel().friendManager
					.getPlayerByKey(chatAdapter.popup.moloKey))) {
				Toast.makeText(self, getString(R.string.unblock_Success),
						Toast.LENGTH_SHORT).show();
			}
		}
		dismissLoading();

	}

	/**
	 * Refreshes the message adapter.
	 */
	@Override
	public final void onChatDone() {
		chatAdapter.refresh();
	}

	/**
	 * Code 65535 shows the disconnect toast; any other code only hides the loading state.
	 */
	public final void handleUnblockError(int code) {
		dismissLoading();
		switch (code) {
		case 65535:
			Toast.makeText(self, getString(R.string.hint_Disconnect),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks again for the open room's info.
	 */
	public final void refreshNotify() {
		requestRoomInfo();
	}

	/**
	 * Passes the value to the emotion panel's selectActor and makes the emotion frame visible.
	 */
	public final void showProgressBar(int progress) {
		voicePanelHelper.selectActor(progress);
		emotionFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Finishes a room load after its messages arrived; without a pending load or an open room it
	 * does nothing. With unread messages on the first load, it jumps to them, putting the row
	 * after the computed window start half the list height from the top (400 px on an 800 px
	 * list). After a message search it posts 11012 to jump to the searched id. In every other case
	 * it scrolls to the bottom.
	 */
	public final void checkPendingLoad() {
		Log.e("check", "check");
		if (pendingRoomLoad && currentRoom != null) {
			pendingRoomLoad = false;
			messageListView.setAdapter(chatAdapter);
			if (currentRoom.unreadCount > 0 && firstScroll) {
				firstScroll = false;
				chatAdapter.unreadStart = chatAdapter
						.findIndexByOffset(currentRoom.unreadCount)
						- chatAdapter.getMessageCount();
				int so = chatAdapter.computeLoadWindow(
						chatAdapter.unreadStart, roomId);
				messageListView.setSelectionFromTop(so + 1,
						messageListView.getHeight() / 2);
				// Unread count drops to 0 once the jump was made, so later loads of the room don't
				// jump again.
				currentRoom.unreadCount = 0;
			} else if (searchMsgId != -1) {
				firstScroll = false;
				chatAdapter.unreadStart = chatAdapter.getCount()
						- currentRoom.unreadCount - 1
						- chatAdapter.getMessageCount();
				currentRoom.unreadCount = 0;
				Message msg = MessageFactory.createMessage(11012,
						currentRoom.getChatRoomID(), searchMsgId);
				OfflineService.model.postMessage(msg);
			} else {
				chatAdapter.unreadStart = 0;
				scrollToBottom();
				scrolledToBottom = true;
			}
			// Search jumps arrive later through 11012, so only the other cases schedule a list
			// refresh after 100 ms.
			if (searchMsgId == -1) {
				mainHandler.postDelayed(
						new ListRefreshRunnable(this), 100);
			}
		}
	}

	/**
	 * Sends the input as a text message when there is text and an open room. The record carries
	 * the user's id and key, sendState 1 and the text with emoticon spans turned back into plain
	 * codes. The record goes out with 11009, and the field is cleared. An open emotion panel is
	 * closed through pendingAction.
	 */
	public final void sendTextMessage() {
		Spannable span = inputEditText.getText();
		if ((span != null) && (span.length() != 0) && (currentRoom != null)) {
			MsgRecord rcd = new MsgRecord();
			rcd.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
			rcd.localPath = OfflineService.getModel().selfManager.getUserInfo()
					.getMoloKey();
			rcd.sendState = 1;
			rcd.remoteUrl = EmoticonParser.toPlainText(inputEditText
					.getText());
			System.out.println(rcd.remoteUrl);
			Message msg = MessageFactory.createMessage(11009,
					currentRoom.getChatRoomID(), rcd);
			OfflineService.model.postMessage(msg);
			inputEditText.setText("");

			self.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (emotionFrame.getVisibility() == View.VISIBLE) {
				pendingAction.count();
			}
		}
	}

	/**
	 * Asks whether to call again, reusing the single dialog made in onCreate. No only closes it;
	 * yes closes it and sends the request.
	 */
	public final void showCallAgainDialog() {
		ConfirmPopup popup = new ConfirmPopup(this,
				OfflineService.instance.getString(R.string.no),
				new DismissDialogClickListener(this),
				OfflineService.instance.getString(R.string.yes),
				new DismissAndSendRequestListener(this));
		dialog.setContentView(popup.getPanel());
		popup.setMessage(OfflineService.instance
				.getString(R.string.string_callagain));
		dialog.show();
	}

	/**
	 * Resets the adapter's window offset to -100 and selects the last row; an empty adapter gives
	 * selection -1.
	 */
	public final void scrollToBottom() {
		chatAdapter.windowOffset = -100;
		messageListView.setSelection(chatAdapter.getCount() - 1);
	}

	/**
	 * Posts 11001 for the open room; without one nothing is sent.
	 */
	public final void requestRoomInfo() {
		if (currentRoom != null) {
			Message msg = MessageFactory.createMessage(11001,
					currentRoom.getChatRoomID());
			OfflineService.model.postMessage(msg);
		}
	}

	/**
	 * Redraws the favorite button in the detail popup from the popup user's favorite flag; if that
	 * user isn't found the button keeps its look.
	 */
	public final void updateFavoriteState() {
		dismissLoading();
		FriendDetailPanel popup = chatAdapter.popup;
		MoloUser user = OfflineService.getModel().friendManager
				.getPlayerByKey(popup.moloKey);
		if (user != null) {
			if (!user.getIsFavorite()) {
				popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
			} else {
				popup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
			}
		}
	}

	/**
	 * Handles results of the screens this activity starts, keyed by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Requests 2–5 scroll to the bottom when the result is 1; request 4 is the media detail
		// screen started by requests 11 and 15.
		case 2:
		case 3:
		case 4:
		case 5:
			switch (resultCode) {
			case 1:
				scrollToBottom();
				return;
			default:
				return;
			}
		case 6:
			// Result 2 from the map brings the address and the latitude and longitude as ints.
			// Only room types 1, 2 and 4 send them as a location message (sendState 103).
			if (resultCode == 2) {
				String mapAddress = data.getExtras().getString("MapAddress");
				int nowLatitude = data.getExtras().getInt("now_Latitude");
				int nowLongtitude = data.getExtras().getInt("now_Longtitude");
				switch (currentRoom.roomType) {
				case 1:
				case 2:
				case 4: {
					MsgRecord msg2 = new MsgRecord();
					msg2.senderMoloId = OfflineService.getModel().selfManager.getUserInfo().getMoloid();
					msg2.localPath = OfflineService.getModel().selfManager.getUserInfo().getMoloKey();
					msg2.sendState = 103;
					MsgLocationInfo locationInfo = new MsgLocationInfo();
					locationInfo.latitude = nowLatitude;
					locationInfo.longitude = nowLongtitude;
					locationInfo.address = mapAddress;
					msg2.extraInfo = locationInfo;
					Message outMessage = MessageFactory.createMessage(11009,
							currentRoom.getChatRoomID(), msg2);
					OfflineService.model.postMessage(outMessage);
					break;
				}
				default:
					break;
				}

			}
			break;
		case 7:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String users = bundle.getString("Friends");
					if (users != null) {
						// Adding the picked friends runs on a new thread, off the UI thread.
						new Thread(new AddFriendsRunnable(this, users)).start();
					}
				}
			}
			break;
		// data must be non-null here: the chosen folder goes into a save-as dialog whose field
		// starts with saveFileName.
		case 8: {
			String folder = data.getStringExtra("fileget");
			String info = String.format(getString(R.string.save_Of_Folder_Info), folder);
			AlertDialog.Builder builder = new AlertDialog.Builder(self);
			builder.setCancelable(false);
			EditText text = new EditText(self);
			text.setHint(getString(R.string.input_New_FileName));
			text.setText(saveFileName);
			builder.setView(text);
			builder.setMessage(info);
			builder.setPositiveButton(getString(R.string.save_As),
					new SaveFileDialogListener(this, folder, text));
			builder.setNegativeButton(
					OfflineService.instance.getString(R.string.cancel), null);
			builder.show();
			break;
		}
		// Returns to text mode and retitles the room. With data, the picked room list is posted
		// with 11004 and pendingAction is kept; without data pendingAction is cleared.
		case 9:
			switchBottomPanel(10000);
			updateTitle();
			if (data != null) {
				Message msg = MessageFactory.createMessage(11004,
						data.getStringArrayListExtra("roomList"));
				OfflineService.model.postMessage(msg);
				break;
			}
			pendingAction = null;
			break;
		case 10: {
			StickerModel stickerModel = dataManager.service.getModel().stickerModel;
			// Dispatches code 18006 through DataManager.
			DataManager.dispatchMessage(MessageFactory.createMessage(18006));
			break;
		}
		case 11:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.setClass(self, MultimediaDetailActivity.class);
				intent.putExtra("Type", 2);
				intent.putExtra("roomID", self.currentRoom.getChatRoomID());
				self.startActivityForResult(intent, 4);
			}
			break;
		case 12:
			if (data != null) {
				// The first selected image goes to the crop screen at 240×240 with a 1:1 ratio.
				// The actor panel shows progress until the crop returns (request 13).
				String path = (String) data
						.getStringArrayListExtra("MEDIA_SELECT_PATH_LIST").get(0);
				Intent intent = new Intent(self, CropImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", path);
				bundle.putInt("output_w", 240);
				bundle.putInt("output_h", 240);
				bundle.putInt("Proportion_w", 1);
				bundle.putInt("Proportion_h", 1);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				self.startActivityForResult(intent, 13);
				voicePanelHelper.actorPanel.setProgressVisible(true);
			}
			break;
		case 13:
			if (resultCode == RESULT_OK) {
				voicePanelHelper.actorPanel.setProgressVisible(false);
			}
			break;
		case 15:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.setClass(self, MultimediaDetailActivity.class);
				intent.putExtra("Type", 2);
				intent.putExtra("roomID", self.currentRoom.getChatRoomID());
				self.startActivityForResult(intent, 4);
			}
			break;
		// Reopening from room settings redraws the room.
		case 97:
			refreshRoomView();
			requestRoomInfo(); // the settings' history delete may have emptied the room: its messages anew
			break;
		// The password screen started from onResume came back.
		case 98:
			passVerified = true;
			break;
		// MainActivity was started with request 99 on back press or from onChatFlagText; this
		// screen closes behind it.
		case 99:
			self.finish();
			break;
		case 100:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		// After returning, each record in sameDataList still in the transfer index gets its
		// current row position in retryCount and is stored back in the index under its id, so
		// progress lands on the right row.
		case 101:
			for (int i = 0; i < dataManager.fileTransferManager.sameDataList.size(); i++) {
				MsgRecord record = (MsgRecord) dataManager.fileTransferManager.sameDataList.get(i);
				if (dataManager.fileTransferManager.transferIndex.containsKey(record.msgId)) {
					record.retryCount = dataManager.chatManager
							.getMessagePosition(record.content, record.msgId);
					dataManager.fileTransferManager.transferIndex.put(record.msgId, record);
				}
			}
			requestRoomInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * For initialType 9998 or 9999, MainActivity is started first (request 99). Then, with no
	 * panel open, the screen closes with result 2; with a panel open, only that panel closes.
	 */
	@Override
	public void onBackPressed() {
		if (initialType == 9998
				|| initialType == 9999) {
			Intent intent = new Intent(self, MainActivity.class);
			intent.putExtra("selFragment", 1);
			intent.putExtra("isPassInputPass", true);
			self.startActivityForResult(intent, 99);
		}
		if (pendingAction == null) {
			self.setResult(2);
			self.finish();
		} else {
			pendingAction.count();
		}
	}

	/**
	 * Builds the screen once. Steps run in order: window flags, controller and loaders, adapter
	 * and helper panels, the chat panel, its views, then listeners. noticeHelper needs chatPanel,
	 * so it is created after the inflate.
	 */
	@Override
	public void onCreate(Bundle localBundle) {
		super.onCreate(localBundle);
		// Hardware acceleration is requested only on API 11 and up; any exception from the window
		// is ignored.
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception ex) {

		}
		delayHandler = new Handler();
		messageController = (MessageController) OfflineService.injector
				.getController(MessageController.class);
		Log.i("ChatHistoryActivity", "onCreate............");
		self = this;
		popupWindow = new PopupWindow(self);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		getWindowManager().getDefaultDisplay();
		// Display metrics go into OfflineService.displayMetrics, which other code reads.
		self.getWindowManager().getDefaultDisplay()
				.getMetrics(OfflineService.displayMetrics);
		dataManager = OfflineService.getModel();

		stateLoader = new StateButtonLoader(self);
		imageLoader = new ChatImageLoader(self);
		avatarLoader = new AvatarImageLoader(self);

		inputMethodManager = (InputMethodManager) self
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		chatAdapter = new ChatHistoryAdapter(self);

		typeChooser = new ChatTypeChooser(self);

		roomStateHelper = new ChatSubMenuPanel(self);
		voicePanelHelper = new EmotionPanel(self);
		// The panel is inflated with no parent, so every view is found through chatPanel until
		// setView hands it to the activity.
		chatPanel = (FrameLayout) self.getLayoutInflater().inflate(R.layout.chat_panel, null);
		noticeHelper = new VoiceRecordController(self, chatPanel);

		bottomBar = (LinearLayout) chatPanel
				.findViewById(R.id.ll_msgbar);
		noInternetBar = (FrameLayout) chatPanel
				.findViewById(R.id.ll_noInternetWarringBar);
		noInternetBar.setOnClickListener(new ChatHistorySnoozeClickListener(this));
		loadingBar = (ProgressBar) chatPanel
				.findViewById(R.id.pb_loading);
		messageListView = (SListView) chatPanel
				.findViewById(R.id.lv_msg_panel);
		// Drawing cache is off for the message list.
		messageListView.setDrawingCacheEnabled(false);
		messageListView.setOnTouchListener(listTouchListener);
		messageListView.setScrollStateListener(scrollCallback);
		// 聊天內容背景

		chatBackPanel = (FrameLayout) chatPanel
				.findViewById(R.id.fl_ChatBack);

		newMsgText = (TextView) chatPanel
				.findViewById(R.id.tv_NewMsg);
		memberHeadBar = (HorizontalScrollView) chatPanel
				.findViewById(R.id.hs_chat_member_head_bar);
		memberHeadContainer = (FrameLayout) chatPanel
				.findViewById(R.id.hs_chat_member_head_bar2);
		noInternetCloseButton = (Button) chatPanel
				.findViewById(R.id.btn_noInternetBar_close);
		noInternetCloseButton.setOnClickListener(new ChatHistoryMuteClickListener(this));
		titleTable = (TableLayout) chatPanel
				.findViewById(R.id.rl_title);
		nicknameLabel = (TextView) chatPanel
				.findViewById(R.id.lbl_chat_nickname);

		memberCountLabel = (TextView) chatPanel
				.findViewById(R.id.tv_chat_member_num);
		memberCountLabel.setText("");
		// The member adapter must exist before the grid is given it below.
		memberAdapter = new ChatMemberAdapter(this);
		titleTable.setOnClickListener(new ToggleMenuClickListener(this));

		dialog = new Dialog(self, R.style.dialog);
		memberHeadContainer.setOnClickListener(new OpenGroupMembersListener(this));

		memberGrid = (GridView) chatPanel
				.findViewById(R.id.grid_chat_member);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(new ContactItemClickListener(this));

		remindIcon = (ImageView) chatPanel
				.findViewById(R.id.img_chat_onremind);
		chatRoomSettingPanel = (FrameLayout) chatPanel
				.findViewById(R.id.ff_ChatRoomSetting);
		otherButton = (Button) chatPanel.findViewById(R.id.btn_Other);
		chatDownIcon = (ImageView) chatPanel
				.findViewById(R.id.img_icon_btn_chat_down);
		searchPanel = (FrameLayout) chatPanel
				.findViewById(R.id.ff_ChatRoomContentSearch);
		searchButton = (Button) chatPanel
				.findViewById(R.id.btn_ChatRoomContentSearch);

		mediaStoragePanel = (FrameLayout) chatPanel
				.findViewById(R.id.ff_MediaStorage);
		mediaStoragePanel.setOnClickListener(new OpenMediaStorageListener(this));
		searchBar = (LinearLayout) chatPanel
				.findViewById(R.id.ll_ChatContentSearch);
		searchEditText = (AutoCompleteTextView) chatPanel
				.findViewById(R.id.ACT_ChatContentSearch);
		searchIcon = (ImageView) chatPanel
				.findViewById(R.id.img_search);
		searchIcon.setOnTouchListener(new SendTextTouchListener(this));
		preSearchButton = (ImageButton) chatPanel
				.findViewById(R.id.btn_PreSearch);
		nextSearchButton = (ImageButton) chatPanel
				.findViewById(R.id.btn_NextSearch);
		cancelSearchButton = (Button) chatPanel
				.findViewById(R.id.btn_CancelSearch);
		searchPositionText = (TextView) chatPanel
				.findViewById(R.id.tv_SearchPosition);
		// 表情面板
		emotionFrame = (FrameLayout) chatPanel
				.findViewById(R.id.fl_Emotion);
		submenuFlipper = (ViewFlipper) chatPanel
				.findViewById(R.id.ff_chat_submenu_panel);
		changeTypeFlipper = (ViewFlipper) chatPanel
				.findViewById(R.id.ff_changetype_panel);

		// 文字視窗
		textPanel = (FrameLayout) chatPanel
				.findViewById(R.id.type_text_panel);
		changeTypeButton = (Button) chatPanel
				.findViewById(R.id.btn_changetype);
		emotionButton = (Button) chatPanel
				.findViewById(R.id.btn_emotion_show);
		inputEditText = (MyEditText) chatPanel
				.findViewById(R.id.input_msg);
		inputEditText.setOnTouchListener(new ScrollToBottomTouchListener(this));
		sendPanel = (LinearLayout) chatPanel
				.findViewById(R.id.btn_chat_sendmsg);
		voiceCallText = (TextView) chatPanel.findViewById(R.id.down_bar_voicecall);
		voiceCallText.setOnClickListener(new VoiceCallClickListener(this));

		voiceCallSwitchPanel = (LinearLayout) chatPanel.findViewById(R.id.btn_change_voicecall);
		voiceCallSwitchPanel.setOnClickListener(new ChatHistoryInputToggleListener(this));
		voiceCallIcon = (ImageView) chatPanel.findViewById(R.id.btn_change_voicecall_icon);
		blockHintText = (TextView) chatPanel
				.findViewById(R.id.hint_block_text);

		// 語音視窗
		voicePanel = (LinearLayout) chatPanel
				.findViewById(R.id.type_voice_panel);

		voiceMsgPanel = (FrameLayout) chatPanel
				.findViewById(R.id.ll_voiceMsg);
		voiceMsgText = (TextView) chatPanel
				.findViewById(R.id.tv_voiceMsg);
		voiceTimeText = (TextView) chatPanel
				.findViewById(R.id.tv_voiceTime);
		voiceRecordPanel = (FrameLayout) chatPanel
				.findViewById(R.id.fl_VoiceRecord);
		voiceRecordTimeText = (TextView) chatPanel
				.findViewById(R.id.tv_VoiceRecordTime);
		addFriendPanel = (LinearLayout) chatPanel
				.findViewById(R.id.type_addfriend_panel);
		addFriendModeButton = (Button) chatPanel
				.findViewById(R.id.btn_chat_addfriendmode);

		lockFriendButton = (Button) chatPanel
				.findViewById(R.id.btn_lock_friend);

		// 轉寄選單
		transferPanel = (LinearLayout) chatPanel
				.findViewById(R.id.ll_type_Transfer);
		cancelTransferButton = (Button) chatPanel
				.findViewById(R.id.btn_CancelTransfer);
		transferButton = (Button) chatPanel
				.findViewById(R.id.btn_Transfer);
		selectedMessages = new ArrayList();

		// An "outSendText" extra fills the input, so the text is ready to send when the room
		// opens.
		Bundle localbundle = getIntent().getExtras();
		if ((localbundle != null) && (localbundle.getString("outSendText") != null)) {
			inputEditText
					.setText(localbundle.getString("outSendText"));
		}

		newMsgText.setOnClickListener(new ChatHistoryRefreshListener(this));
		otherButton.setOnClickListener(new ChatHistoryEmojiToggleListener(this));
		searchButton.setOnClickListener(new ChatHistorySearchListener(this));
		preSearchButton.setOnClickListener(prevSearchListener);
		nextSearchButton.setOnClickListener(nextSearchListener);
		cancelSearchButton.setOnClickListener(new ChatHistoryResetListener(this));
		// The helper panels' views are added into the emotion frame and both flippers, and each
		// flipper is tagged "1".
		emotionFrame.addView(voicePanelHelper.getRootView());
		submenuFlipper.setTag("1");
		submenuFlipper.addView(roomStateHelper.panelView);
		changeTypeFlipper.setTag("1");
		changeTypeFlipper.addView(typeChooser.chooserView);

		changeTypeButton.setOnClickListener(new ChatHistoryStickerShowListener(this));
		emotionButton.setOnClickListener(new ChatHistoryEmojiStickerListener(this));
		inputEditText.setOnKeyListener(new ChatHistoryEnterKeyListener(this));
		inputEditText.addTextChangedListener(new ChatHistorySearchTextWatcher(this));
		sendPanel.setOnClickListener(new ChatHistorySendListener(this));

		addFriendModeButton.setOnClickListener(new ChatHistoryContactActionListener(this));

		lockFriendButton.setOnClickListener(new ChatHistoryDeleteListener(this));
		cancelTransferButton.setOnClickListener(new ChatHistoryClearListener(this));
		transferButton.setOnClickListener(new ChatHistoryActionListener(this));
		// setView comes after all lookups and listeners, so the panel is complete when it is
		// shown.
		setView(chatPanel);

		// The adapter isn't attached to the list here; checkPendingLoad attaches it once a room's
		// messages arrive.
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Releases the recorder's screen-on hold and clears the state button loader.
	 */
	@Override
	protected void onDestroy() {
		Log.i("ChatHistoryActivity", "onDestroy............");
		super.onDestroy();
		noticeHelper.allowScreenOff();
		stateLoader.clear();
	}

	/**
	 * A new intent with extras closes the submenu if it is open.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null
				&& submenuFlipper.getVisibility() == View.VISIBLE) {
			submenuFlipper.showNext();
			submenuFlipper.setVisibility(View.GONE);
			pendingAction = null;
		}
	}

	/**
	 * Stops a recording in progress and any playback, leaves call mode and goes back to text mode.
	 * The controller listeners are removed after super.onPause, matching the adds in onResume.
	 */
	@Override
	protected void onPause() {
		Log.i("ChatHistoryActivity", "onPause............");
		if (voicePanel.getVisibility() == View.VISIBLE) {
			voicePanel.setVisibility(View.GONE);
			noticeHelper.cancelRecording();
		}

		chatAdapter.stopPlayback();
		closeMode = false;
		switchBottomPanel(10000);
		super.onPause();
		messageController.getConversationStore().removeListener(this);
		messageController.getPlayerManager().removeListener(this);
	}

	/**
	 * Registers the listeners and reads this intent's extras. It marks pending push messages for
	 * the room as status 2, opens the room if none is open yet, may ask for the password, then
	 * redraws the room and checks the network.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		noInternetBar.setVisibility(View.GONE);
		messageController.getConversationStore().addListener(this);
		messageController.getPlayerManager().addListener(this);
		memberHeadBar.setVisibility(View.GONE);
		memberHeadContainer.setVisibility(View.GONE);
		Log.i("ChatHistoryActivity", "onResume............");
		updateSendState();
		Bundle extras = getIntent().getExtras();
		searchType = getIntent().getIntExtra("type", -1);
		// A search id from the intent also fills the search field with the searched key.
		searchMsgId = getIntent().getLongExtra("searchMsgID", -1L);
		if (searchMsgId != -1) {
			searchEditText
					.setText(getIntent().getStringExtra("searchKey"));
		}

		boolean passPrompt;
		String sourceActivity;
		if (extras != null) {
			initialType = extras.getInt("initialType");
			passPrompt = extras.getBoolean("skipPassword");
			roomId = extras.getString("roomid");
			// skipPassword and startFrom are removed after reading, so a later resume with the
			// same intent doesn't skip the password or treat the screen as opened from a push
			// dialog.
			getIntent().removeExtra("skipPassword");

			MessageController.sendNotice(roomId);

			sourceActivity = extras.getString("startFrom");
			getIntent().removeExtra("startFrom");
		} else {
			sourceActivity = null;
			passPrompt = false;
		}
		ChatManager cm = OfflineService.model.chatManager;
		String chatID = roomId;

		// Each stored push message for this room gets status 2 in the database; then the shared
		// pushMessages list is cleared for all rooms.
		for (BaseMessage msg : (List<BaseMessage>) cm.database.getPushMessage()) {
			if (msg.getChatRoomID().equals(chatID)) {
				msg.setStatus((byte) 2);
				OfflineService.database.updateMessage(msg);
			}
		}
		ChatManager.pushMessages.clear();

		if (currentRoom == null) {
			// Opened from either push dialog activity, the room is loaded straight with 11008. Any
			// other source goes through onChatText, which also loads the member bar.
			if (TextUtils.isEmpty(sourceActivity)
					|| (!sourceActivity.equals(PushDialogActivity.class
							.getName()) && !sourceActivity.equals(PushDialogSleepActivity.class.getName()))) {
				onChatText(roomId);
			} else {
				loadingBar.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.INVISIBLE);
				pendingRoomLoad = true;
				Message msg = MessageFactory.createMessage(11008, roomId);
				OfflineService.model.postMessage(msg);
			}
		}
		if (currentRoom != null)
			AppUtils.cancelNotification(self,
					(int) currentRoom.roomInfo.getRoomerMoloID());

		// The search bar comes back only if search was the last bottom mode.
		if (panelState == 10004) {
			searchBar.setVisibility(View.VISIBLE);
		} else {
			searchBar.setVisibility(View.GONE);
		}
		imeMode = dataManager.handlerDispatcher.dataStore
				.getSetting10();

		if (imeMode.equals("1"))
			inputEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
		else
			inputEditText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);

		needsInit = false;
		// The password screen starts only when skipPassword wasn't set, initialType is 9998, it
		// wasn't passed yet and a screen lock password exists. Any open panel is closed in the
		// 9998 case either way.
		if (!passPrompt && initialType == 9998) {
			if (!passVerified && !DataManager.screenLockPassword.equals("")) {
				Intent sub = new Intent(self, InputPassActivtiy.class);
				sub.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				sub.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(sub, 98);
			}
			if (pendingAction != null) {
				pendingAction.count();
			}
		}
		refreshRoomView();
		// force = true: when offline, the warning appears no sooner than 30 s after this resume.
		onChatToggle(true);

	}

	/**
	 * Runs onChatText again with the room info's chatroom key, then redraws the list; nothing
	 * happens without an open room.
	 */
	public final void updateRoom() {
		if (currentRoom != null) {
			onChatText(currentRoom.roomInfo.getChatroomKey());
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the title. Type 4 joins the names of active members with commas, so A, B and C give
	 * "A,B,C". Type 5 shows the no-member text, type 2 the room name, and other rooms the friend's
	 * display name.
	 */
	public final void updateTitle() {
		if (currentRoom.roomType == 2
				|| currentRoom.roomType == 4
				|| currentRoom.roomType == 5) {
			if (currentRoom.roomType == 4) {
				List memberList = ((GroupRoom) currentRoom.roomInfo)
						.loadMembers();
				String value = "";
				for (int i = 0; i < memberList.size(); i++) {
					ChatGroupMember member = (ChatGroupMember) memberList
							.get(i);
					if (member.getState() == 1) {
						if (value.equals("")) {
							value = value + member.getChatUserInfo().getName();
						} else {
							value = value + ","
									+ member.getChatUserInfo().getName();
						}
					}
				}
				nicknameLabel.setText(value);
			} else if (currentRoom.roomType == 5) {
				nicknameLabel.setText(OfflineService.instance
						.getString(R.string.no_member));
			} else {
				nicknameLabel.setText(currentRoom.roomInfo.getRoomName());
			}
		} else {
			// roomKey is parsed as a long id, so a key that isn't a number throws
			// NumberFormatException.
			MoloUser member = dataManager.friendManager
					.getPlayerByMoloId(Long.parseLong(currentRoom.roomKey));
			nicknameLabel.setText(member.getShowName());
		}
	}

	/**
	 * When the last visible row is above the last non-system message and the list doesn't end with
	 * a system message, it sets loadingHistory and treats that message as a new arrival.
	 * onChatEntryAt then shows the banner or scrolls down.
	 */
	public final void loadMoreHistory() {
		if (chatAdapter.getLastVisibleIndex() < chatAdapter.findLastNonSystemIndex()
				&& !chatAdapter.endsWithSystemMessage()) {
			loadingHistory = true;
			onChatEntryAt(chatAdapter.getLastNonSystemMessage(),
					chatAdapter.findLastNonSystemIndex());
		}
	}
}
