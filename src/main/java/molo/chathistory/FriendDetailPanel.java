/*
 * Builds and fills the friend detail popup shown from ChatHistoryActivity. The constructor
 * inflates the popup layout once, looks up each button and its frame, and prepares a call
 * confirmation dialog. bind then loads one user into the popup: it hides every action, shows only
 * those for the given panel type and attaches a new listener per button. The listeners keep a
 * reference to this panel and read its activity, dialog, friend, moloKey and phoneNumber fields,
 * so bind must run before any button is clicked.
 */
package molo.chathistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

/**
 * 人員詳細資料 Panel (Dialog)
 */
public final class FriendDetailPanel {
	/**
	 * Host screen that listeners use to show loading, start activities, post requests and load
	 * avatars.
	 */
	ChatHistoryActivity activity;

	/**
	 * Dialog that shows this panel; every listener here except the favorite toggle dismisses it.
	 */
	Dialog dialog;

	/**
	 * Root of the inflated popup_detail_panel layout, from which every view field is looked up.
	 */
	LinearLayout panelView;
	public LinearLayout closeLayout;
	public NetworkImageView faceImage;
	public TextView nicknameLabel;
	public TextView messageLabel;

	public Button messageButton;
	public Button inviteStrangerButton;
	public Button cancelInviteButton;
	public Button joinRejectButton;
	public Button addLockButton;
	public Button openLockButton;

	public Button voiceButton; // 語音
	public Button mainPageButton; // 個人頁
	public Button personalDataButton; // 個人資料
	public Button joinGroupButton;
	public Button addFriendButton; // 加好友 (friend)
	public Button sendInviteButton;
	public Button phoneCallButton; // Call

	public Button editNameButton; // Edit Name
	public Button editCategoryButton; // Edit Category
	public Button favoriteButton; // Favorite

	/**
	 * Copied from the bound user in bind; FaceClickListener passes it as the photo path.
	 */
	String moloKey;
	public long moloid = 0;
	/**
	 * Mode last passed to bind, which also handles codes 3, 4 and 5 beside the documented ones.
	 */
	int panelType = 0;

	public FrameLayout messageFrame;
	public FrameLayout inviteStrangerFrame;
	public FrameLayout cancelInviteFrame;
	public FrameLayout joinRejectFrame;
	public FrameLayout addLockFrame;
	public FrameLayout openLockFrame;

	public FrameLayout voiceFrame;
	public FrameLayout mainPageFrame;
	public FrameLayout personalDataFrame;
	public FrameLayout joinGroupFrame;
	public FrameLayout addFriendFrame;
	public FrameLayout sendInviteFrame;
	public FrameLayout phoneCallFrame;

	/**
	 * Plain builder; nothing in this class configures it further.
	 */
	AlertDialog.Builder alertBuilder;
	AlertDialog.Builder confirmDialogBuilder;

	MoloUser friend;

	/**
	 * Read by CallConfirmListener, which dials "tel:+" followed by this value.
	 */
	String phoneNumber;

	/**
	 * Created during field initialization, before the constructor body runs; FaceClickListener
	 * only stores the panel, so its fields are read only on a click.
	 */
	View.OnClickListener avatarClickListener = new FaceClickListener(this);

	/**
	 * Views are built once here, and bind can then fill the same panel for different users.
	 */
	public FriendDetailPanel(final ChatHistoryActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;

		alertBuilder = new AlertDialog.Builder(this.activity);

		this.confirmDialogBuilder = new AlertDialog.Builder(this.activity);
		// The dialog cannot be cancelled. OK sits on the negative button and runs
		// CallConfirmListener, while the positive button is Cancel with no listener.
		this.confirmDialogBuilder.setCancelable(false);
		this.confirmDialogBuilder.setMessage(R.string.hint_realPhoneDeal);
		this.confirmDialogBuilder.setPositiveButton(OfflineService.instance.getString(R.string.cancel), null);
		this.confirmDialogBuilder.setNegativeButton(OfflineService.instance.getString(R.string.OK), new CallConfirmListener(this));

		// Inflated with no parent view, so the panel is not attached to anything yet.
		this.panelView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.popup_detail_panel, null);

		this.faceImage = this.panelView.findViewById(R.id.img_face);
		this.faceImage.setOnClickListener(this.avatarClickListener);
		this.nicknameLabel = this.panelView.findViewById(R.id.lbl_nickname);
		this.messageLabel = this.panelView.findViewById(R.id.lbl_msg);
		this.closeLayout = this.panelView.findViewById(R.id.btn_x);

		this.messageButton = this.panelView.findViewById(R.id.btn_msg);
		this.messageFrame = this.panelView.findViewById(R.id.fl_msg);

		this.inviteStrangerButton = this.panelView.findViewById(R.id.btn_inviteStrenger);
		this.inviteStrangerFrame = this.panelView.findViewById(R.id.fl_inviteStrenger);

		this.cancelInviteButton = this.panelView.findViewById(R.id.btn_Cancel_Invite);
		this.cancelInviteFrame = this.panelView.findViewById(R.id.fl_Cancel_Invite);

		this.joinRejectButton = this.panelView.findViewById(R.id.btn_JoinReject);
		this.joinRejectFrame = this.panelView.findViewById(R.id.fl_JoinReject);

		this.addLockButton = this.panelView.findViewById(R.id.btn_AddLock);
		this.addLockFrame = this.panelView.findViewById(R.id.fl_AddLock);

		this.openLockButton = this.panelView.findViewById(R.id.btn_OpenLockFriend);
		this.openLockFrame = this.panelView.findViewById(R.id.fl_OpenLockFriend);

		this.voiceButton = this.panelView.findViewById(R.id.btn_voice);
		this.voiceFrame = this.panelView.findViewById(R.id.fl_voice);

		this.mainPageButton = this.panelView.findViewById(R.id.btn_MainPage);
		this.mainPageFrame = this.panelView.findViewById(R.id.fl_MainPage);

		this.personalDataButton = this.panelView.findViewById(R.id.btn_personal_data);
		this.personalDataFrame = this.panelView.findViewById(R.id.fl_personal_data);

		this.joinGroupButton = this.panelView.findViewById(R.id.btn_JoinGroup);
		this.joinGroupFrame = this.panelView.findViewById(R.id.fl_JoinGroup);

		this.addFriendButton = this.panelView.findViewById(R.id.btn_AddFriend);
		this.addFriendFrame = this.panelView.findViewById(R.id.fl_AddFriend);

		this.sendInviteButton = this.panelView.findViewById(R.id.btn_SendInvite);
		this.sendInviteFrame = this.panelView.findViewById(R.id.fl_SendInvite);

		this.phoneCallButton = this.panelView.findViewById(R.id.btn_PhoneCall);
		this.phoneCallFrame = this.panelView.findViewById(R.id.fl_PhoneCall);

		// edit name and edit category
		this.editNameButton = this.panelView.findViewById(R.id.btn_Friend_Edit_Name);
		this.editCategoryButton = this.panelView.findViewById(R.id.btn_Friend_Edit_FriendCategory);
		// favorite
		this.favoriteButton = this.panelView.findViewById(R.id.btn_Friend_Favorite);
	}
	/**
	 * 人員詳細資料 Panel (Dialog)
	 *
	 * @param panelType 取得呼叫來源(Panel模式)
	 *          0: 自己(查看個人資料)
	 *          1: 一般好友
	 *          2: 好友邀請或入群邀請
	 *          8: 陌生人
	 */
	public final void bind(MoloUser friend, int panelType) {
		// FaceClickListener, EditNameListener, FavoriteToggleListener and VoiceCallListener read
		// these panel fields instead of their own copies.
		this.friend = friend;
		this.moloid = friend.getMoloid();
		this.moloKey = friend.getMoloKey();
		this.panelType = panelType;

		// Every frame and the three friend-only buttons are hidden first, so a reused panel keeps
		// nothing from the previous type. With a type that has no case, such as 6, no action frame
		// shows.
		this.personalDataFrame.setVisibility(View.GONE);
		this.messageFrame.setVisibility(View.GONE);
		this.joinRejectFrame.setVisibility(View.GONE);
		this.addLockFrame.setVisibility(View.GONE);
		this.inviteStrangerFrame.setVisibility(View.GONE);
		this.mainPageFrame.setVisibility(View.GONE);
		this.joinGroupFrame.setVisibility(View.GONE);
		this.addFriendFrame.setVisibility(View.GONE);
		this.sendInviteFrame.setVisibility(View.GONE);
		this.cancelInviteFrame.setVisibility(View.GONE);
		this.openLockFrame.setVisibility(View.GONE);
		this.voiceFrame.setVisibility(View.GONE);
		this.phoneCallFrame.setVisibility(View.GONE);

		this.editNameButton.setVisibility(View.GONE);
		this.editCategoryButton.setVisibility(View.GONE);
		this.favoriteButton.setVisibility(View.GONE);

		// Each case shows its own frames and attaches new listeners. Buttons a case does not
		// reassign keep older listeners but stay hidden.
		switch (panelType) {
			case 0:
				this.personalDataFrame.setVisibility(View.VISIBLE);
				this.personalDataButton.setOnClickListener(new ProfileSettingsListener(this));
				break;

			case 1:
				this.editNameButton.setVisibility(View.VISIBLE);
				// The category editor appears only when OfflineService.primaryFlag is set.
				if (OfflineService.primaryFlag) {
					this.editCategoryButton.setVisibility(View.VISIBLE);
				}
				this.favoriteButton.setVisibility(View.VISIBLE);

				this.messageFrame.setVisibility(View.VISIBLE);
				this.messageButton.setOnClickListener(new ExitRoomOnClickListener(this));

				this.voiceButton.setOnClickListener(new VoiceCallOnClickListener(this, friend));
				this.voiceFrame.setVisibility(View.VISIBLE);

				// A call button needs both a non-zero country code and a non-zero phone number, so
				// a friend with country code 0 gets no call option.
				if (friend.getCountryCode() != 0 && friend.getPhoneNumber() != 0) {
					this.phoneCallFrame.setVisibility(View.VISIBLE);
					this.phoneCallButton.setOnClickListener(new PhoneCallOnClickListener(this, friend));
				}
				break;

			case 2:
				this.joinRejectFrame.setVisibility(View.VISIBLE);
				this.joinRejectButton.setOnClickListener(new DismissOnClickListener(this));

				this.joinGroupFrame.setVisibility(View.VISIBLE);
				this.joinGroupButton.setOnClickListener(new JoinGroupDismissListener(this));
				break;

			case 3:
				this.addFriendFrame.setVisibility(View.VISIBLE);
				this.addFriendButton.setOnClickListener(new AddFriendListener(this, friend));

				this.addLockFrame.setVisibility(View.VISIBLE);
				this.addLockButton.setOnClickListener(new AddLockListener(this, friend));
				break;

			case 4:
				this.cancelInviteFrame.setVisibility(View.VISIBLE);
				this.cancelInviteButton.setOnClickListener(new CloseDialogListener(this));
				break;

			case 5:
				this.openLockFrame.setVisibility(View.VISIBLE);
				this.openLockButton.setOnClickListener(new OpenLockListener(this, friend));
				break;

			// Stranger mode reuses the add-lock frame but attaches ConnectCheckOnClickListener
			// instead of AddLockListener.
			case 8:
				this.inviteStrangerFrame.setVisibility(View.VISIBLE);
				this.inviteStrangerButton.setOnClickListener(new AddFriendOnClickListener(this));

				this.addLockFrame.setVisibility(View.VISIBLE);
				this.addLockButton.setOnClickListener(new ConnectCheckOnClickListener(this));
				break;
		}

		// Avatar, name and status are filled for every panel type after the mode-specific setup.
		this.activity.avatarLoader.loadAvatar(friend.getMoloKey(), this.faceImage);
		this.nicknameLabel.setText(friend.getShowName());
		this.messageLabel.setText(friend.getStatus());

		this.closeLayout.setOnClickListener(new CloseButtonListener(this));

		// Set after the switch, so VoiceCallListener replaces the listener that case 1 attached
		// and ends up on the voice button for every type.
		this.voiceButton.setOnClickListener(new VoiceCallListener(this, friend));
		// The edit listeners are attached for every type, though the buttons are visible only in
		// mode 1.
		this.editNameButton.setOnClickListener(new EditNameListener(this));
		this.editCategoryButton.setOnClickListener(new EditCategoryListener(this, friend));

		if (this.friend != null) {
			// The star background mirrors the current favorite flag, and FavoriteToggleListener
			// flips it on click.
			if (!this.friend.getIsFavorite()) {
				this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
			} else {
				this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
			}
		}
		this.favoriteButton.setOnClickListener(new FavoriteToggleListener(this));
	}
}
