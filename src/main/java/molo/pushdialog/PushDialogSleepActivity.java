/*
 * Read-only variant of the push pop-up. It reuses the same layout, hides the reply field and pages
 * through ChatManager.pushMessages with the Sleep listener classes. onResume hands itself to the
 * PushDialogController and reapplies the layout from setting 19. When setting 18 is "1", it fills
 * the preview from the newest message before moving the gallery there. bindMessage builds that
 * preview from the sender, the group line, an avatar and a summary chosen by message kind. The
 * friend callbacks mirror PushDialogActivity without reply controls.
 */
package molo.pushdialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.PushDialogController;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.os.FileUtils;

import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.DataStructure.MsgRecord;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.wakeupActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.QuickGallery;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

public class PushDialogSleepActivity  extends wakeupActivity
{

	public ImageView nextArrow;
	public TextView senderText;
	public TextView messageText;
	public TextView messageSampleText;
	public TextView messageNumText;
	public TextView senderSampleText;
	public TextView groupNameSampleText;
	public TextView groupNameText;
	public ImageView preArrow;

	public NetworkImageView groupAvatar;
	public NetworkImageView senderSampleAvatar;


	public MessageAdapter adapter;
	public QuickGallery messageGallery;

	public Button closeButton;
	public Button expressButton;
	Button joinButton;
	Button blockButton;

	/**
	 * Read by acquireWakeLock to find the sender; it stays 0 unless a listener updates it.
	 */
	int selectedIndex = 0;
	PushDialogSleepActivity activity4;
	FrameLayout rootView;
	AvatarImageLoader imageLoader;
	PushDialogController presenceService;
	LinearLayout simpleLayout;
	LinearLayout normalLayout;
	String mode="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("PushDialogSleepActivity", "onCreate............");
		activity4 = this;
		presenceService = (PushDialogController) OfflineService.injector.getController(PushDialogController.class);
		imageLoader = new AvatarImageLoader(this);
		rootView = (FrameLayout) View.inflate(activity4,R.layout.pushdialogactivity, null );

		rootView.setOnTouchListener(new SleepTouchListener(this));

		normalLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal);
		simpleLayout  = (LinearLayout) rootView.findViewById(R.id.ll_simple);

		// Layout mode here comes from setting 19, not setting 18 as in PushDialogActivity, and
		// onResume applies it again.
		String displayMode = OfflineService.getModel().handlerDispatcher.
				dataStore.getSetting19();

		if(displayMode.equals("0"))
		{
			normalLayout.setVisibility(View.VISIBLE);
			simpleLayout.setVisibility(View.GONE);
		}else{
			normalLayout.setVisibility(View.GONE);
			simpleLayout.setVisibility(View.VISIBLE);
		}
		senderSampleText = (TextView) rootView.findViewById(R.id.tv_sender_sample);
		groupNameSampleText = (TextView) rootView.findViewById(R.id.tv_groupname_sample);

		senderSampleAvatar = (NetworkImageView)rootView.findViewById(R.id.img_sender_sample);

		groupNameText= (TextView) rootView.findViewById(R.id.tv_GroupName);
		groupAvatar= (NetworkImageView) rootView.findViewById(R.id.imageView1);


		senderText = (TextView) rootView.findViewById(R.id.tv_Sender);
		preArrow = (ImageView) rootView.findViewById(R.id.img_PreArrow);

		messageGallery = (QuickGallery) rootView.findViewById(R.id.gallery_Message);

		nextArrow = (ImageView) rootView.findViewById(R.id.img_NextArrow);

		messageText = (TextView) rootView.findViewById(R.id.tv_Message);
		messageSampleText = (TextView) rootView.findViewById(R.id.tv_Message_Sample);

		messageNumText = (TextView) rootView.findViewById(R.id.tv_MessageNum);
		// This pop-up takes no reply: only PushDialogActivity joins the reply field
		rootView.findViewById(R.id.et_MessageInput).setVisibility(View.GONE);

		closeButton = (Button) rootView.findViewById(R.id.btn_Close);
		expressButton = (Button) rootView.findViewById(R.id.btn_Express);

		adapter = new MessageAdapter(activity4);

		// Assigns the shared static list itself, so later changes to it appear after
		// notifyDataSetChanged.
		adapter.messages = ChatManager.pushMessages;
		messageGallery.setAdapter(adapter);
		messageGallery.setOnItemSelectedListener(new SleepItemSelectedListener(this));
		closeButton.setOnClickListener(new SleepCloseListener(this));

		expressButton.setOnClickListener(new SleepOpenChatListener(this));

		joinButton = (Button) rootView.findViewById(R.id.btn_Join);

		joinButton.setOnClickListener(new SleepRoomActionListener(this));

		blockButton = (Button) rootView.findViewById(R.id.btn_Block);

		blockButton.setOnClickListener(new SleepUserActionListener(this));

		setContentView(rootView);
	}

	@Override
	protected void onStart() {

		super.onStart();
		Log.i("PushDialogSleepActivity", "onStart............");
	}

	@Override
	protected void onStop() {
		Log.e("PushDialogSleepActivity", "onStop............");
		super.onStop();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		Log.i("PushDialogSleepActivity", "onRestart............");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.i("PushDialogSleepActivity", "onActivityResult............");
		// Any return from an activity started here closes this pop-up too.
		activity4.finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();


		Log.e("PushDialogSleepActivity", "onResume............");
		// Hands this instance to the controller on every resume.
		presenceService.setDialogActivity((Object) this);
		String displayMode = OfflineService.getModel().handlerDispatcher.
				dataStore.getSetting19();
		if(displayMode.equals("0"))
		{
			normalLayout.setVisibility(View.VISIBLE);
			simpleLayout.setVisibility(View.GONE);
		}else{
			normalLayout.setVisibility(View.GONE);
			simpleLayout.setVisibility(View.VISIBLE);
		}
		// Nothing is bound or selected on an empty list. Otherwise setting 18 "1" fills the
		// preview from the newest message, and the gallery moves to the last index, for example 4
		// of 5 messages.
		if (adapter.getCount() > 0) {
			if(OfflineService.model.handlerDispatcher.dataStore.getSetting18().equals("1"))
				this.bindMessage((MsgRecord) ChatManager.pushMessages.get(ChatManager.pushMessages.size() - 1));
			messageGallery.setSelection(adapter.getCount()-1);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same as PushDialogActivity: progress is always hidden, with a toast only for 0xFFFF.
	 */
	public final void onConnectionLost(int errorCode) {
		hideProgress();
		switch(errorCode)
		{
		case 0xFFFF:
		{
			Toast.makeText(activity4, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
		}
		break;
		}


	}

	/**
	 * Same handling as onConnectionLost.
	 */
	public final void setScreenOffTimeout(int transactionState) {
		hideProgress();
		switch(transactionState)
		{
		case 0xFFFF:
		{
			Toast.makeText(activity4, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
		}
		break;
		}

	}

	/**
	 * Like PushDialogActivity.acquireWakeLock, but with a long toast and no reply field. A sender
	 * who is now a real friend gets close and open-chat in place of join and block.
	 */
	public final void acquireWakeLock() {
		Toast toast = Toast.makeText(activity4, getString(R.string.add_Friend_Success), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		MoloUser info = OfflineService.getModel().friendManager.getPlayerByMoloId(((MsgRecord) ChatManager.pushMessages.get(selectedIndex)).senderMoloId);
		if (OfflineService.getModel().friendManager.isRealFriend(info)) {

			joinButton.setVisibility(View.GONE);
			blockButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			expressButton.setVisibility(View.VISIBLE);
		}
		hideProgress();
	}

	public final void closeDialog() {
		hideProgress();
		this.activity4.finish();
	}

	public final void bindMessage(MsgRecord recv) {

		// localPath is first tried as a user key; if no user matches, it is used as a room key for
		// the temporary user's name.
		if (OfflineService.getModel().friendManager.getPlayerByKey(recv.localPath) == null) {
			MoloUser tempfriend = new MoloUser();
			tempfriend.setMoloKey(recv.localPath);
			tempfriend.setCustomName(OfflineService.model.chatManager.getChatRoom(recv.localPath).roomInfo.getRoomName());
			FileUtils.getImagePath(String.valueOf(OfflineService.model.selfManager.getUserInfo().getMoloid()), "G" + recv.localPath);

		} else {
			FileUtils.getImagePath(recv.senderMoloId, recv.senderMoloId);
		}

		// content is the room key that decides the group line.
		ChatRoomState roomState = OfflineService.model.chatManager.getChatRoom(
				recv.content);

		// Types other than 1 are treated as group rooms and their roomInfo is cast to GroupRoom.
		// Type 4 lists member names comma-separated, such as "A,B,C" for three members; other
		// types show the room name.
		if (roomState.roomType != 1)
		{
			List<ChatGroupMember> chatusers = ((GroupRoom) roomState.roomInfo).loadMembers();
			groupNameSampleText.setVisibility(View.VISIBLE);

			String namestr = "";
			if (roomState.roomType == 4) {
				for (int i = 0; i < chatusers.size(); i++) {
					ChatGroupMember user = chatusers.get(i);
					// A comma goes before every name except the first.
					if (!namestr.equals("")) {
						namestr += "," + user.getChatUserInfo().getName();
					} else {
						namestr += user.getChatUserInfo().getName();
					}
				}
				groupNameSampleText.setText(namestr);
			} else {
				groupNameSampleText.setText(roomState.roomInfo.getRoomName());
			}

		}else{
			groupNameSampleText.setVisibility(View.GONE);
		}
		// fileKey is the sender label, the same field GallerySelectionListener shows.
		senderSampleText.setText(recv.fileKey);

		imageLoader.loadAvatar(recv.localPath,senderSampleAvatar);

		// sendState picks the summary. 0 keeps the previous text, 1 parses remoteUrl for
		// emoticons, listed kinds map to fixed strings, and unknown values show the old-message
		// hint.
		switch (recv.sendState)
		{
		case 0:
			break;
		case 1:
		{
			// The prefixed text is passed through the emoticon parser, giving a Spannable with
			// emoticons in place.
			Spannable contentstr = EmoticonParser.parseEmoticonsKeyword(this.activity4, "01\t"+recv.remoteUrl,"");

			messageSampleText.setText(contentstr);
		}
		break;
		case 2:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_Img_Msg2));
		}

		break;
		case 3:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_Voice2));
		}
		break;
		case 103:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_Position_Msg2));
		}
		break;
		case 4:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_File_Msg2));
		}
		break;
		case 6:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_Movie2));
		}
		break;
		case 100:
		case 101:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_Icon));
		}
		break;
		case 102:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.send_ContactPerson_Msg2));
		}
		break;
		case 106:
		{
			messageSampleText.setText(OfflineService.instance.getString(R.string.voice_Talk_Notice));
		}
		break;
		default:
			messageSampleText.setText(R.string.hint_OldMsg);
			break;
		}



	}

	/**
	 * Moves the gallery to the newest message and redraws; on an empty list it only redraws.
	 */
	public final void refreshList() {
		if (adapter.getCount() > 0) {
			messageGallery.setSelection(adapter.getCount() - 1);
		}
		adapter.notifyDataSetChanged();
	}
}
