/*
 * Shows the media stored for one chat room: a header with the room's name and one avatar or up to
 * four member avatars, tabs for photos, files and videos, and a list fed by ChatMediaAdapter.
 * Lists load on a new thread through LoadMediaListTask and come back through the handler, whose
 * MediaListHandlerCallback runs on the main thread. setMode switches between normal browsing and
 * transfer mode; transfer mode shows the bottom buttons and sends the back key to ClearMediaAction
 * instead of finishing. Room lists returned from other screens are posted as message 11004, and
 * file-transfer progress is written straight into the visible row's progress bar.
 */
package molo.chathistory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.os.FileUtils;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.DataStructure.chat.iface.IFileMsgExtra;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.image.ChatImageLoader;
import molo.gui.utils.Counter;
import molo.ser.model.GroupRoom;

public class ChatMediaStorageActivity extends moloActivity {
	/**
	 * Final fields with constant initializers are constant variables, which lets setMode use them
	 * as case labels.
	 */
	final int normalMode = 10000;
	final int transferMode = 10002;

	int mode;
	
	molo.DataStructure.ChatRoomState currentRoom;
	
	List selectedItems;
	/**
	 * Cleared each time transfer mode starts.
	 */
	public List selectedFiles;
	
	public AvatarImageLoader avatarLoader; 

	public ChatImageLoader imageLoader;
	
	ListView listView;

	LinearLayout dataPanel, noFriendPanel;

	TextView noDataText;

	ProgressBar loadingBar;

	LinearLayout multiHeadLayout, rightHeadLayout, leftHeadLayout;

	// Head
	NetworkImageView topLeftHead, bottomLeftHead, topRightHead, bottomRightHead, singleFace;

	TextView titleText, nicknameText;

	/**
	 * Number of the active tab, set to 1 by refreshRoomHeader. refreshTransferProgress compares it
	 * with a record's seq, and enableSelectedTabButton switches on 1, 2 or 3.
	 */
	int selectedTab;

	ChatMediaStorageActivity activity;

	/**
	 * Set by updateHasMedia; while it is false, startTransferMode shows a hint instead of entering
	 * transfer mode.
	 */
	boolean hasMedia;

	Button photoButton, fileButton, videoButton, transferButton, saveButton, cancelButton;

	LinearLayout bottomButtons;

	final int photoTab = 1;
	final int photoType = 1;

	final int fileTab = 2;
	final int fileType = 1;

	final int videoTab = 2;
	final int videoType = 3;

	final int allType = 1;

	ChatMediaAdapter adapter;
	
	MessageController eventManager;
	MessageTimeComparator timeComparator = new MessageTimeComparator(this);
	
	FrameLayout rootView;

	@Override
	public void onBackPressed() {
			
			// backHandler is null in normal mode, so back closes the screen; in transfer mode it
			// is the ClearMediaAction counter.
			if (backHandler == null) {

				activity.finish();

			} else {

				backHandler.count();
			}
	}

	/**
	 * Assigned by setMode: null for normal mode, transferHandler for transfer mode.
	 */
	Counter backHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			
			// Hardware acceleration is requested only on API 11 and later; any exception is
			// swallowed, so the screen still opens without it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				                     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
			
		} catch (Exception ex) {

		}

		activity = this;
		
		imageLoader = new ChatImageLoader(this);
		
		this.avatarLoader = new AvatarImageLoader(this);
		
		this.eventManager = (MessageController) OfflineService.injector.getController(MessageController.class);

		Bundle extras = activity.getIntent().getExtras();
		// The intent must carry a "roomid" extra. refreshRoomHeader and updateHasMedia both
		// dereference the room looked up here.
		String chatRoomID = extras.getString("roomid");
		currentRoom = OfflineService.getModel().chatManager.getChatRoom(chatRoomID);

		selectedItems = new ArrayList();
		selectedFiles = new ArrayList();

		this.adapter = new ChatMediaAdapter(activity);

		rootView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.chatmediastorage_activity, null);

		TextView title = (TextView) rootView.findViewById(R.id.tv_title);

		title.setText(OfflineService.instance.getString(R.string.string_btn_MediaBox));

		// Same view as title above, so the title changes that setMode makes replace this text.
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		singleFace = (NetworkImageView) rootView.findViewById(R.id.img_list_face);
		multiHeadLayout = (LinearLayout) rootView.findViewById(R.id.ll_multiHead);
		rightHeadLayout = (LinearLayout) rootView.findViewById(R.id.ll_mulitHead_R);
		leftHeadLayout = (LinearLayout) rootView.findViewById(R.id.ll_mulitHead_L);

		topLeftHead = (NetworkImageView) rootView.findViewById(R.id.iv_LT_multiImageView);
		bottomLeftHead = (NetworkImageView) rootView.findViewById(R.id.iv_LB_multiImageView);
		topRightHead = (NetworkImageView) rootView.findViewById(R.id.iv_RT_multiImageView);
		bottomRightHead = (NetworkImageView) rootView.findViewById(R.id.iv_RB_multiImageView);

		nicknameText = (TextView) rootView.findViewById(R.id.lbl_list_nickname);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);

		listView = (ListView) rootView.findViewById(R.id.lv_MediaStorage);

		photoButton = (Button) rootView.findViewById(R.id.btn_Photo);
		// Photos are the initial tab, so its button starts highlighted; refreshRoomHeader also
		// disables it and sets selectedTab to 1.
		photoButton.setBackgroundColor(getResources().getColor(R.color.friend_base_color));
		photoButton.setTag(photoTab);
		photoButton.setOnClickListener(tabClickListener);

		fileButton = (Button) rootView.findViewById(R.id.btn_File);
		fileButton.setTag(fileTab);
		fileButton.setOnClickListener(tabClickListener);

		videoButton = (Button) rootView.findViewById(R.id.btn_Video);
		// The tag carries the tab number: photo and file use their constants, video uses the
		// literal 3.
		videoButton.setTag(3);
		videoButton.setOnClickListener(tabClickListener);

		bottomButtons = (LinearLayout) rootView.findViewById(R.id.layout_bottom_button);
		// Hidden until setMode(transferMode) shows it.
		bottomButtons.setVisibility(View.GONE);

		cancelButton = (Button) rootView.findViewById(R.id.btn_CancelTransfer);
		cancelButton.setOnClickListener(cancelClickListener);

		saveButton = (Button) rootView.findViewById(R.id.btn_ChatMediaStorageSave);
		saveButton.setOnClickListener(saveClickListener);

		transferButton = (Button) rootView.findViewById(R.id.btn_Transfer);
		// Starts disabled; setMode(transferMode) disables it again and resets its label.
		transferButton.setEnabled(false);
		transferButton.setOnClickListener(transferClickListener);

		listView.setAdapter(adapter);

		dataPanel = (LinearLayout) rootView.findViewById(R.id.ll_datashow);

		noFriendPanel = (LinearLayout) rootView.findViewById(R.id.no_friendlist_lock_panel);

		noDataText = (TextView) rootView.findViewById(R.id.tv_nodataInfo);
    	
		setView(rootView);

		// Runs after setView and starts the first list load; it also runs updateHasMedia, which
		// the next line repeats.
		refreshRoomHeader();
		updateHasMedia();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1: // Batch transfer.
			// Leaves transfer mode whatever the result, so cancelling the room picker also returns
			// to normal browsing.
			setMode(normalMode);

			if (resultCode == RESULT_OK) {

				ArrayList<String> roomlist = data.getStringArrayListExtra("roomList");

				// The chosen room IDs travel as the payload of message 11004.
				Message msg = MessageFactory.createMessage(11004, roomlist);

				OfflineService.model.postMessage(msg);

				showToast(R.string.hint_Transfered);
			}

			break;

		case 2:
			// Unlike case 1, this path leaves the current mode unchanged, and it ignores a null
			// result intent.
			if (resultCode == RESULT_OK && data != null) {

				ArrayList<String> roomlist = data.getStringArrayListExtra("roomList");

				OfflineService.model.postMessage(MessageFactory.createMessage(11004, roomlist));

				showToast(R.string.hint_Transfered);
			}
			break;
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so these listeners already
	 * exist when onCreate attaches them; each holds this activity.
	 */
	View.OnClickListener tabClickListener = new MediaTabClickListener(this);

	View.OnClickListener editPathClickListener = new EditPathClickListener(this);

	View.OnClickListener saveClickListener = new SaveClickListener(this);

	View.OnClickListener transferClickListener = new TransferClickListener(this);

	View.OnClickListener cancelClickListener = new RefreshClickListener(this);

	/**
	 * Stores the mode, then updates the title, the bottom bar and back handling; any other value
	 * is stored and changes nothing on screen.
	 */
	void setMode(int mode) {

		this.mode = mode;

		switch (mode) {

		case normalMode:
			titleText.setText(OfflineService.instance.getString(R.string.string_btn_MediaBox));

			bottomButtons.setVisibility(View.GONE);

			backHandler = null;
			break;

		case transferMode:
	    		    			    	    	
			// Transfer mode always starts with an empty selection.
			selectedFiles.clear();
			
			transferButton.setEnabled(false);
			transferButton.setText(activity.getString(R.string.string_item_Transfer));
			titleText.setText(getString(R.string.transfer_Mode));
			bottomButtons.setVisibility(View.VISIBLE);

			// From here a back press calls transferHandler.count() instead of finishing.
			backHandler = transferHandler;

			break;

		default:
		}
	}

	// Re-enables the button of the currently selected tab.
	static void enableSelectedTabButton(ChatMediaStorageActivity activity) {

		switch (activity.selectedTab) {

		case 1:
			activity.photoButton.setEnabled(true);
			break;

		case 2:
			activity.fileButton.setEnabled(true);
			break;

		case 3:
			activity.videoButton.setEnabled(true);
			break;

		default:
		}
	}

	public final void refreshList() {

		adapter.notifyDataSetChanged();

	}

	/**
	 * Built with the other fields, so it exists before setMode can assign it to backHandler.
	 */
	Counter transferHandler = new ClearMediaAction(this);

	void loadMediaAsync(int type) {

		// Each call starts its own thread; nothing here cancels or waits for an earlier load.
		new Thread(new LoadMediaListTask(this, type)).start();
	}

	/**
	 * Created during construction on the main thread, so messages the loader thread posts to it
	 * are handled on the UI thread.
	 */
	public Handler handler = new Handler(new MediaListHandlerCallback(this));

	private void refreshRoomHeader() {

		// Resets to normal mode with tab 1 active. Its button is disabled, so tapping the already
		// active tab does nothing.
		mode = normalMode;
		selectedTab = 1;
		photoButton.setEnabled(false);

		List paths = new ArrayList();

		// Room types 2 and 4 carry a GroupRoom in roomInfo; other types show the room's own name
		// and avatar.
		if (currentRoom.roomType == 2 || currentRoom.roomType == 4) {
			GroupRoom group = (GroupRoom) currentRoom.roomInfo;

			if (group.getType() == 0) { // Normal room.

				nicknameText.setText(currentRoom.roomInfo.getRoomName());

				paths.add(FileUtils.getImagePath(OfflineService.model.selfManager.getUserInfo().getMoloid(), group.getIcon()));

				// An icon of 0 loads a fixed default avatar; any other value loads the room's own.
				if (group.getIcon() == 0) {

					avatarLoader.loadAvatar("2130837954", singleFace);

				} else {

					avatarLoader.loadForTarget(currentRoom.roomInfo, singleFace);

				}

			} else { // Pure multi-person.

				List<ChatGroupMember> memlist = group.loadMembers();

				String memberNameList = "";

				// Joins member names with commas and no spaces, so members Ann, Bo and Cy give
				// "Ann,Bo,Cy"; an empty list leaves the label empty.
				for (ChatGroupMember mem : memlist) {

					if (!memberNameList.equals("")) {
						memberNameList = memberNameList + "," + mem.getChatUserInfo().getName();

					} else {

						memberNameList = memberNameList + mem.getChatUserInfo().getName();
					}
				}

				nicknameText.setText(memberNameList);

				singleFace.setVisibility(View.GONE);
				multiHeadLayout.setVisibility(View.VISIBLE);

				for (int index = 0; index < memlist.size(); index++) {

					final ChatGroupMember record = (ChatGroupMember) memlist.get(index);

					// Visibility is set once, on the first member: one member shows only top-left,
					// two add top-right, three add bottom-right, and four or more show all four.
					if (index == 0) {
						if (memlist.size() < 2) {

							rightHeadLayout.setVisibility(View.GONE);
							bottomRightHead.setVisibility(View.GONE);
							topRightHead.setVisibility(View.GONE);
							bottomLeftHead.setVisibility(View.GONE);

						} else if (memlist.size() == 2) {

							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightHead.setVisibility(View.GONE);
							topRightHead.setVisibility(View.VISIBLE);
							bottomLeftHead.setVisibility(View.GONE);

						} else if (memlist.size() == 3) {

							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightHead.setVisibility(View.VISIBLE);
							topRightHead.setVisibility(View.VISIBLE);
							bottomLeftHead.setVisibility(View.GONE);

						} else {

							rightHeadLayout.setVisibility(View.VISIBLE);
							bottomRightHead.setVisibility(View.VISIBLE);
							topRightHead.setVisibility(View.VISIBLE);
							bottomLeftHead.setVisibility(View.VISIBLE);

						}
					}

					NetworkImageView head;

					// Slots go top-left, top-right, bottom-right, then bottom-left; indexes 3 and
					// above all use bottomLeftHead.
					if (index == 0) {

						head = topLeftHead;

					} else if (index == 1) {

						head = topRightHead;

					} else if (index == 2) {

						head = bottomRightHead;

					} else {

						head = bottomLeftHead;
					}

					avatarLoader.loadPersonDefaultAvatar(record.getMoloKey(), head);
				}

			}

		} else {

			nicknameText.setText(currentRoom.roomInfo.getRoomName());
			
			avatarLoader.loadForTarget(currentRoom.roomInfo, singleFace);
		}

		loadMediaAsync(2);

		updateHasMedia();
	}

	private void updateHasMedia() {

		// Checks media types 2, 4 and 6 in that order and stops at the first with any messages;
		// hasMedia is false only when all three are empty.
		if (OfflineService.getModel().chatManager.getMediaMessages(currentRoom.getChatRoomID(), 2).size() > 0) {

			hasMedia = true;

		}  else if (OfflineService.getModel().chatManager.getMediaMessages(currentRoom.getChatRoomID(), 4).size() > 0) {

			hasMedia = true;

		} else if (OfflineService.getModel().chatManager.getMediaMessages(currentRoom.getChatRoomID(), 6).size() > 0) {

			hasMedia = true;

		} else {

			hasMedia = false;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	public final void adapterNotify() {
		
		Log.i("MediaStorageActivity" , "adapterNotify()");

		adapter.notifyDataSetChanged();
	}

	public final void refreshTransferProgress(MsgRecord msg) {

		IFileMsgExtra msgExtra = (IFileMsgExtra) msg.extraInfo;

		// Matches files by destination directory and name, so "/sdcard/in" and "a.jpg" give
		// "/sdcard/in_a.jpg"; every entry in sameDataList with the same key gets the new status.
		String fileMsgCode = msgExtra.getDestinationDirectory() + "_" + msgExtra.getFileName();

		for (int index = 0; index < OfflineService.model.fileTransferManager.sameDataList.size(); index++) {

			MsgRecord curRecord = (MsgRecord) OfflineService.model.fileTransferManager.sameDataList.get(index);

			IFileMsgExtra curmsgExtra = (IFileMsgExtra) curRecord.extraInfo;

			String curFileMsgCode = curmsgExtra.getDestinationDirectory() + "_" + curmsgExtra.getFileName();

			if (curFileMsgCode.equals(fileMsgCode)) {

				curRecord.status = msg.status;

				// Only records whose seq equals the active tab touch the list's views.
				if (selectedTab == curRecord.seq) {

					// Takes the latest retryCount from transferIndex when the msgId is there; that
					// count is used below as the row's list position.
					if (OfflineService.model.fileTransferManager.transferIndex.containsKey(curRecord.msgId)) {

						MsgRecord recordInMap = (MsgRecord) OfflineService.model.fileTransferManager.transferIndex.get(curRecord.msgId);
						curRecord.retryCount = recordInMap.retryCount;
					}

					// getChildAt covers only on-screen rows, so a position outside the visible
					// range gives null and is skipped; position 12 with first visible 10 reads
					// child 2.
					View updatedView = (View) listView.getChildAt(curRecord.retryCount - listView.getFirstVisiblePosition());

					if (updatedView != null) {

						ChatItemHolder holder = (ChatItemHolder) updatedView.getTag();

						// The record's status is used as the progress value.
						holder.progressBar.setProgress(curRecord.status);

					}
				}
			}
		}

		return;
	}

	public final void startTransferMode() {

		// hasMedia was last set by updateHasMedia during onCreate.
		if (hasMedia) {

			setMode(transferMode);

		} else {

			Toast.makeText(activity, OfflineService.instance.getString(R.string.hint_mediastorage_noFile),
					Toast.LENGTH_SHORT).show();

		}
	}

	public final void resetItemProgress(MsgRecord record) {

		// Same row lookup as refreshTransferProgress, using the record's retryCount directly
		// without consulting transferIndex; off-screen rows are skipped.
		View updatedView = (View) listView.getChildAt(record.retryCount - listView.getFirstVisiblePosition());

		if (updatedView != null) {

			ChatItemHolder holder = (ChatItemHolder) updatedView.getTag();

			holder.progressBar.setProgress(0);
		}
	}

}
