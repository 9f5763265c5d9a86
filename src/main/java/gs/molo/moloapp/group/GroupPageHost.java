/*
 * Builds and drives the action panel for one friend or member, which is closed through the dialog
 * the caller supplies. The constructor inflates popup_friendpanel, finds every action button and
 * layout, wires the avatar and close listeners and decodes a default person icon. showActions
 * hides every action row, reveals the set chosen by a mode number and attaches new listeners. It
 * also fills the avatar, name and status. Each listener holds this host and uses its activity and
 * dialog fields; several of them also clear avatarBitmap. refreshFavorite redraws the favorite
 * button from the friend id saved by the last showActions.
 */
package gs.molo.moloapp.group;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.MoloUser;

public final class GroupPageHost {

	public Button cancelInviteButton;
	public FrameLayout cancelInviteLayout;
	public NetworkImageView avatar;
	/**
	 * Created once here and attached to the avatar view; it opens the loaded avatar file full
	 * screen.
	 */
	View.OnClickListener avatarClickListener;
	/**
	 * Set to null by the close, chat, profile and remove actions before they dismiss the dialog.
	 */
	Bitmap avatarBitmap;
	public LinearLayout closeButton;
	public Button editCategoryButton;
	public Button editNameButton;
	public Button favoriteButton;
	public LinearLayout groupMembersLayout;
	/**
	 * Request object whose loadedBitmap is preset to the default person icon in the constructor.
	 */
	private ImageRequest imageCache;
	public AvatarImageLoader imageLoader;
	public Button joinGroupButton;
	public FrameLayout joinGroupLayout;
	public Button joinRejectButton;
	public FrameLayout joinRejectLayout;
	public Button openLockButton;
	public FrameLayout openLockLayout;
	/**
	 * Dialog passed in by the owner; the listeners dismiss it to close the panel.
	 */
	Dialog dialog;
	public Button mainPageButton;
	public FrameLayout mainPageLayout;
	public Button voiceButton;
	public FrameLayout voiceLayout;
	public Button msgButton;
	public FrameLayout msgLayout;
	public Button personalDataButton;
	public FrameLayout personalDataLayout;
	public Button officialDataButton;
	public FrameLayout officialDataLayout;
	public TextView messageLabel;
	public TextView nicknameLabel;
	public Button phoneCallButton;
	public FrameLayout phoneCallLayout;
	public Button sendInviteButton;
	public FrameLayout sendInviteLayout;
	moloProcActivity activity;
	/**
	 * Molo id of the friend from the last showActions call with a non-null friend; before any such
	 * call it holds Java's default 0.
	 */
	private long friendId;
	private MessageController service;
	LinearLayout root;

	public GroupPageHost(moloProcActivity paramGroupMemberActivity,
			Dialog dialog) {
		this.avatarBitmap = null;
		this.avatarClickListener = new AvatarClickListener(this);
		this.dialog = dialog;
		this.activity = paramGroupMemberActivity;
		this.imageLoader = new AvatarImageLoader(paramGroupMemberActivity);
		this.service = ((MessageController) OfflineService.injector
				.getController(MessageController.class));
		// Inflated with a null parent, so the root has no parent until the caller attaches it.
		this.root = ((LinearLayout) LayoutInflater.from(
				paramGroupMemberActivity).inflate(R.layout.popup_friendpanel,
				null));
		this.avatar = ((NetworkImageView) this.root.findViewById(R.id.img_face));
		this.avatar.setOnClickListener(this.avatarClickListener);
		this.nicknameLabel = ((TextView) this.root.findViewById(R.id.lbl_nickname));
		this.messageLabel = ((TextView) this.root.findViewById(R.id.lbl_msg));
		this.closeButton = ((LinearLayout) this.root
				.findViewById(R.id.btn_x));
		// The close control only clears the cached bitmap and dismisses the dialog.
		this.closeButton.setOnClickListener(new PopupCloseListener(
				this));
		this.msgButton = ((Button) this.root.findViewById(R.id.btn_msg));
		this.msgLayout = ((FrameLayout) this.root.findViewById(R.id.fl_msg));
		this.joinRejectButton = ((Button) this.root
				.findViewById(R.id.btn_JoinReject));
		this.joinRejectLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_JoinReject));
		this.voiceButton = ((Button) this.root.findViewById(R.id.btn_voice));
		this.voiceLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_voice));
		this.mainPageButton = ((Button) this.root
				.findViewById(R.id.btn_MainPage));
		this.mainPageLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_MainPage));
		this.personalDataButton = ((Button) this.root
				.findViewById(R.id.btn_personal_data));
		this.personalDataLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_personal_data));
		this.joinGroupButton = ((Button) this.root
				.findViewById(R.id.btn_JoinGroup));
		this.joinGroupLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_JoinGroup));
		this.groupMembersLayout = ((LinearLayout) this.root
				.findViewById(R.id.ll_GroupMembers));
		this.phoneCallButton = ((Button) this.root
				.findViewById(R.id.btn_PhoneCall));
		this.phoneCallLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_PhoneCall));
		this.sendInviteLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_SendInvite));
		this.sendInviteButton = ((Button) this.root
				.findViewById(R.id.btn_SendInvite));
		this.editNameButton = ((Button) this.root
				.findViewById(R.id.btn_Friend_Edit_Name));
		this.editCategoryButton = ((Button) this.root
				.findViewById(R.id.btn_Friend_Edit_FriendCategory));
		this.favoriteButton = ((Button) this.root
				.findViewById(R.id.btn_Friend_Favorite));//添加到最爱
		this.officialDataButton = ((Button) this.root
				.findViewById(R.id.btn_official_data));
		this.officialDataLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_official_data));
		this.cancelInviteLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_cancel_Group_Invite));
		this.cancelInviteButton = ((Button) this.root
				.findViewById(R.id.btn_cancel_Group_Invite));
		this.openLockButton = ((Button) this.root
				.findViewById(R.id.btn_OpenLockFriend));
		this.openLockLayout = ((FrameLayout) this.root
				.findViewById(R.id.fl_OpenLockFriend));

		imageCache = new ImageRequest();
		// The default icon is decoded once per host, at construction.
		imageCache.loadedBitmap = BitmapFactory.decodeResource(
				paramGroupMemberActivity.getResources(),
				R.drawable.icon_person_default);
	}

	/**
	 * Looks the stored friend up again to read its current favorite flag, and picks the selected
	 * or the normal drawable. If the friend manager returns no user, the button keeps its current
	 * background.
	 */
	public final void refreshFavorite() {
		MoloUser master = OfflineService
				.getModel().friendManager.getPlayerByMoloId(this.friendId);
		if (master != null)
			if (!master.getIsFavorite())
				this.favoriteButton
						.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
			else
				this.favoriteButton
						.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
	}

	/**
	 * Called right after the profile-field editor is opened: the panel is closed, so it shows the
	 * edited name when it is opened again.
	 */
	public final void updateProfileFieldSettingUI() {
		this.avatarBitmap = null;
		this.dialog.dismiss();
	}

	/**
	 * The mode selects the action rows. 0 shows personal data and 1 shows the friend actions (edit
	 * name, category when allowed, favorite, message and voice). 5 shows send invite, 8 cancel
	 * invite and 9 unlock. Any other value leaves every action row hidden.
	 */
	public final void showActions(MoloUser paramFriend, int paramInt) {
		// Every row starts hidden (8 is View.GONE), so a reused panel shows none of the previous
		// mode's actions.
		this.personalDataLayout.setVisibility(8);
		this.msgLayout.setVisibility(8);
		this.joinRejectLayout.setVisibility(8);
		this.mainPageLayout.setVisibility(8);
		this.joinGroupLayout.setVisibility(8);
		this.voiceLayout.setVisibility(8);
		this.phoneCallLayout.setVisibility(8);
		this.sendInviteLayout.setVisibility(8);
		this.editNameButton.setVisibility(8);
		this.editCategoryButton.setVisibility(8);
		this.favoriteButton.setVisibility(8);
		this.officialDataLayout.setVisibility(8);
		this.groupMembersLayout.setVisibility(8);
		this.cancelInviteLayout.setVisibility(8);
		this.openLockLayout.setVisibility(8);
		// In each case 0 is View.VISIBLE, and new listeners bound to paramFriend replace any set
		// by an earlier call.
		switch (paramInt) {
		default:
			break;
		// Mode 0 ignores paramFriend: the button opens the user's own profile settings.
		case 0:
			this.personalDataLayout.setVisibility(0);
			this.personalDataButton.setOnClickListener(new ProfileClickListener(
					this));
			break;
		case 1:// 添加到最爱啥的
			this.editNameButton.setVisibility(0);
			// The category button is shown only when OfflineService.primaryFlag is set, but its
			// listener is attached either way.
			if (OfflineService.primaryFlag)
				this.editCategoryButton.setVisibility(0);
			this.favoriteButton.setVisibility(0);

			// Mode 1 dereferences paramFriend here, so it needs a non-null friend, unlike mode 0.
			String str = paramFriend.getChatroomKey();
			
			this.msgLayout.setVisibility(0);
			this.msgButton.setOnClickListener(new ChatClickListener(this, str));
			this.favoriteButton
					.setOnClickListener(new FavoriteToggleListener(this,
							paramFriend));
			this.editNameButton
					.setOnClickListener(new ProfileFieldClickListener(this,
							paramFriend));
			this.editCategoryButton
					.setOnClickListener(new OpenFriendCategoryListener(this,
							paramFriend));
			this.voiceLayout.setVisibility(0);
			this.voiceButton.setOnClickListener(new VoiceCallListener(this,
					paramFriend));
			break;
		case 5:
			this.sendInviteLayout.setVisibility(0);
			this.sendInviteButton.setOnClickListener(new AddFriendBySelfListener(
					this, paramFriend));
			break;
		case 8:
			this.cancelInviteLayout.setVisibility(0);
			this.cancelInviteButton
					.setOnClickListener(new RemoveFromGroupListener(this,
							paramFriend));
			break;
		case 9:
			this.openLockLayout.setVisibility(0);
			// Mode 9 ties the unlock button to DeleteFriendListener, which posts message code
			// 10009 for this friend.
			this.openLockButton.setOnClickListener(new DeleteFriendListener(
					this, paramFriend));
		}

		// The header is filled after the switch and only for a non-null friend. With null, the
		// avatar, name, status and friendId keep the previous friend's values.
		if (paramFriend != null) {
			this.friendId = paramFriend.getMoloid();
			this.imageLoader.loadAvatar(paramFriend.getMoloKey(), this.avatar);
			this.nicknameLabel.setText(paramFriend.getShowName());
			this.messageLabel.setText(paramFriend.getStatus());
		}
	}
}
