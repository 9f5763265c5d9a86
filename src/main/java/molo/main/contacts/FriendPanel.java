/*
 * Builds and fills the content of a popup dialog for a contact, a group room or a plain room. The
 * constructor inflates popup_friendpanel once and looks up every button and its wrapping layout.
 * showPanel or showRoom then hides all optional sections, shows the ones the mode needs and
 * attaches new listener objects that each receive this panel. Those listeners read the shared
 * identity fields (moloId, moloKey, chatroomKey, groupId) and the dialog, so a show call must run
 * before any button is clicked. Handlers such as DismissPanelListener and VoiceCallListener clear
 * faceBitmap and dismiss the dialog when clicked.
 */
package molo.main.contacts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.image.ImageRequest;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.main.MainActivity;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.ser.model.SimpleRoom;

public final class FriendPanel {
	/**
	 * Last mode passed to showPanel; showRoom leaves it unchanged.
	 */
	int mode;
	/**
	 * Set to null by the click handlers just before they dismiss the dialog.
	 */
	Bitmap faceBitmap;
	View.OnClickListener faceClickListener;
	/**
	 * moloId, moloKey and chatroomKey start as 0 and "" and are overwritten on each showPanel. In
	 * modes 2 and 9 the first two hold the signed-in user's values, not the group's.
	 */
	long moloId;
	String moloKey;
	String chatroomKey;
	/**
	 * Assigned only in modes 2 and 9, where the member count and the member-row listener use it.
	 */
	String groupId;
	private MessageController friendService;
	/**
	 * Dialog supplied by the caller; the click listeners close it through this field.
	 */
	Dialog dialog;
	MainActivity activity;
	LinearLayout panelView;
	public NetworkImageView faceView;//弹出聊天层用户信息头像	
	public TextView nicknameView;//弹出聊天层用户昵称	
	public TextView messageView;//弹出聊天层用户信息状态	
	public LinearLayout closeView;
	
	public Button msgButton;
    public FrameLayout msgLayout;
    
    public Button joinRejectButton;
    public FrameLayout joinRejectLayout;
    
    public Button voiceButton;//发送语音信息
    public FrameLayout voiceLayout;
    
	public Button mainPageButton;
    public FrameLayout mainPageLayout;
    
    public Button personalDataButton;
    public FrameLayout personalDataLayout;
    
    public Button joinGroupButton;
    public FrameLayout joinGroupLayout;
    
    public LinearLayout groupMembersLayout;
    public TextView groupMemberCountView;
    
    public Button phoneCallButton;//拨打实时电话
    public FrameLayout phoneCallLayout;
    
    public FrameLayout sendInviteLayout;
    public Button sendInviteButton;//发出邀请
    
    public Button editNameButton;
    
    public Button editCategoryButton;
    
    public Button favoriteButton;
    
    public Button officialDataButton;
    public FrameLayout officialDataLayout;
    
    public FrameLayout cancelInviteLayout;
    public Button cancelInviteButton;
    
    /**
     * Host fragment; its mainActivity supplies the layout inflater in the constructor.
     */
    FriendFragment host;
    /**
     * Icon id of the group, stored only in modes 2 and 9.
     */
    long iconId;
    AlertDialog.Builder dialogBuilder;
    
	/**
	 * Field defaults are set before any lookup, so listeners created here see "" keys until a show
	 * call fills them in.
	 */
	public FriendPanel(MainActivity activity, final FriendFragment host, Dialog dialog) {
		faceBitmap = null;
		faceClickListener = new PhotoBrowseClickListener(this);
		moloId = 0;
		moloKey = "";
		chatroomKey = "";
		groupId = "";
		this.activity = activity;
		this.host = host;
		this.friendService = (MessageController) OfflineService.injector.getController(MessageController.class);
		this.dialog = dialog;		
		dialogBuilder = new AlertDialog.Builder(this.activity);
		// Inflated with a null parent, so the returned view is not attached to any parent.
		panelView = (LinearLayout) host.mainActivity.getLayoutInflater().inflate(R.layout.popup_friendpanel, null);
		faceView=(NetworkImageView)panelView.findViewById( R.id.img_face);
		faceView.setOnClickListener(faceClickListener);
		
    	nicknameView=(TextView)panelView.findViewById(R.id.lbl_nickname);//弹出聊天层用户昵称
    	messageView=(TextView)panelView.findViewById(R.id.lbl_msg);//弹出聊天层用户个性签名
    	
        closeView=(LinearLayout)panelView.findViewById(R.id.btn_x);
        closeView.setOnClickListener(new DismissPanelListener(this));
        
        msgButton=(Button)panelView.findViewById(R.id.btn_msg);//发送图文信息
        msgLayout=(FrameLayout)panelView.findViewById(R.id.fl_msg);
        
        joinRejectButton=(Button)panelView.findViewById(R.id.btn_JoinReject);
        joinRejectLayout=(FrameLayout)panelView.findViewById(R.id.fl_JoinReject);
        
        voiceButton=(Button)panelView.findViewById(R.id.btn_voice);//发送语音信息
        voiceLayout=(FrameLayout)panelView.findViewById(R.id.fl_voice);
        
        mainPageButton=(Button)panelView.findViewById(R.id.btn_MainPage);
        mainPageLayout=(FrameLayout)panelView.findViewById(R.id.fl_MainPage);
        
        personalDataButton=(Button)panelView.findViewById(R.id.btn_personal_data);
        personalDataLayout=(FrameLayout)panelView.findViewById(R.id.fl_personal_data);
        
        joinGroupButton=(Button)panelView.findViewById(R.id.btn_JoinGroup);//接受群邀請
        joinGroupLayout=(FrameLayout)panelView.findViewById(R.id.fl_JoinGroup);
        
        groupMembersLayout=(LinearLayout)panelView.findViewById(R.id.ll_GroupMembers);//群成員
        groupMemberCountView=(TextView)panelView.findViewById(R.id.tv_GroupMember );
        
        phoneCallButton=(Button)panelView.findViewById(R.id.btn_PhoneCall);//拨打实时电话
        phoneCallLayout=(FrameLayout)panelView.findViewById(R.id.fl_PhoneCall);
    	
    	sendInviteLayout=(FrameLayout)panelView.findViewById(R.id.fl_SendInvite);
        sendInviteButton =(Button)panelView.findViewById(R.id.btn_SendInvite);//發出邀請
        
        editNameButton =(Button)panelView.findViewById(R.id.btn_Friend_Edit_Name);//編輯名字
        editCategoryButton=(Button)panelView.findViewById(R.id.btn_Friend_Edit_FriendCategory);
        favoriteButton=(Button)panelView.findViewById(R.id.btn_Friend_Favorite);
        officialDataButton=(Button)panelView.findViewById(R.id.btn_official_data);
        officialDataLayout=(FrameLayout)panelView.findViewById(R.id.fl_official_data);
        cancelInviteLayout=(FrameLayout)panelView.findViewById(R.id.fl_cancel_Group_Invite);
        cancelInviteButton=(Button)panelView.findViewById(R.id.btn_cancel_Group_Invite);
	}
	
    /**
     * Resets each optional section to GONE so that a reused panel shows only what the new mode
     * turns on.
     */
    private void hideAllPanels() {
        this.personalDataLayout.setVisibility(View.GONE);
        this.msgLayout.setVisibility(View.GONE);
        this.joinRejectLayout.setVisibility(View.GONE);
        this.mainPageLayout.setVisibility(View.GONE);
        this.joinGroupLayout.setVisibility(View.GONE);
        this.voiceLayout.setVisibility(View.GONE);
        this.phoneCallLayout.setVisibility(View.GONE);
        this.sendInviteLayout.setVisibility(View.GONE);
        this.editNameButton.setVisibility(View.GONE);
    	this.editCategoryButton.setVisibility(View.GONE);
    	this.favoriteButton.setVisibility(View.GONE);
    	this.officialDataLayout.setVisibility(View.GONE);
    	this.groupMembersLayout.setVisibility(View.GONE);
    }
	
    /**
     * Shows a room that has no user or group record: only the invite and phone-call sections are
     * visible, and both listeners receive the room object. The face is loaded from a fixed key
     * with a rotated ImageRequest rather than from the room.
     */
    public final void showRoom(SimpleRoom room) {
    	hideAllPanels();
    	this.sendInviteLayout.setVisibility(View.VISIBLE);
    	this.nicknameView.setText(room.getRoomName());
		this.messageView.setText("");
		this.msgButton.setBackgroundResource(R.drawable.selector_btn_base_back);
        ImageRequest request=new ImageRequest();
        request.rotation=90;
        this.faceView.load("2130837860",request);
		this.sendInviteButton.setOnClickListener(new SmsClickListener(this, room));
		this.phoneCallLayout.setVisibility(View.VISIBLE);
		this.phoneCallButton.setOnClickListener(new PhoneDialogClickListener(this, room));
    }
    
    /**
     * Runs in four stages: fill identity fields by mode, hide every section, enable the sections
     * for this mode, then fill the header and rebind the edit, category, voice and favorite
     * buttons. Modes 2 and 9 read r, and all other modes read k. Modes 0, 1, 2, 7 and 9 have
     * cases; any other value enables no section but still fills the header.
     */
    public final void showPanel(MoloUser k, GroupRoom r, int mode) {
    	this.mode = mode;
    	// modes 2 and 9 show a group room, all others a single user
    	if (mode == 9 || mode == 2) {
    		this.iconId = r.getIcon();
    		this.groupId = r.getGid();
        	// In group modes the panel acts as the signed-in user inside the group's chatroom.
        	this.moloId = OfflineService.model.selfManager.getUserInfo().getMoloid();
        	this.moloKey = OfflineService.model.selfManager.getUserInfo().getMoloKey();
        	this.chatroomKey = r.getChatroomKey();
    	} else {
	    	this.moloId = k.getMoloid();
	    	this.moloKey = k.getMoloKey();
	    	this.chatroomKey = k.getChatroomKey();
    	}
    	this.hideAllPanels();
        switch (mode) {
        	case 0:
        		this.personalDataLayout.setVisibility(View.VISIBLE);
        		this.personalDataButton.setOnClickListener(new ProfileSettingsClickListener(this));
        		break;
        	case 1:
        		this.editNameButton.setVisibility(View.VISIBLE);
        		// Only the category button depends on primaryFlag; the favorite button below is
        		// always shown in mode 1.
        		if(OfflineService.primaryFlag)
        		this.editCategoryButton.setVisibility(View.VISIBLE);
        		this.favoriteButton.setVisibility(View.VISIBLE);
        		this.msgLayout.setVisibility(View.VISIBLE);
	        	this.msgButton.setOnClickListener(new ChatHistoryClickListener(this));
        		this.voiceButton.setOnClickListener(new VoiceClickListener(this, k));
        		this.voiceLayout.setVisibility(View.VISIBLE);
        		// The phone-call section appears only when both country code and phone number are
        		// non-zero. For example, country code 0 leaves only the message and voice sections
        		// visible. Both branches set the same button backgrounds.
        		if (k != null) {
        			if (k.getCountryCode() != 0 && k.getPhoneNumber() != 0) {
        				this.voiceButton.setBackgroundResource(R.drawable.selector_btn_base_back);
        				this.msgButton.setBackgroundResource(R.drawable.selector_btn_base_back);
        				this.phoneCallLayout.setVisibility(View.VISIBLE);
        				this.phoneCallButton.setOnClickListener(new PhoneOptionsClickListener(this, k));
        			}
        			else {
    	        		this.voiceButton.setBackgroundResource(R.drawable.selector_btn_base_back);
    	        		this.msgButton.setBackgroundResource(R.drawable.selector_btn_base_back);
        			}
        		}
        		else {
	        		// With no user, this return skips the header and every listener binding below.
	        		return;
        		}
        		break;
        	case 2:
        		// Counts members whose state is 1. Example: states 1, 1, 0, 1, 2 give "3 " with
        		// the trailing space.
        		int count = 0;
    	    	for (ChatGroupMember m : (List<ChatGroupMember>) OfflineService.model.groupManager.getGroupMembers(groupId)) {
    	    		if (m.getState() == 1) {
    	    			count++;
    	    		}
    	    	}
                this.groupMemberCountView.setText(count+" "); 
        		this.groupMembersLayout.setVisibility(View.VISIBLE);
        		this.groupMembersLayout.setOnClickListener(new CreateGroupClickListener(this));
        		this.joinRejectLayout.setVisibility(View.VISIBLE);
        		// Join-reject and join buttons get listeners that set the membership state off and
        		// on.
        		this.joinRejectButton.setOnClickListener(new SetStateOffListener(this));
        		this.joinGroupLayout.setVisibility(View.VISIBLE);
        		this.joinGroupButton.setOnClickListener(new SetStateOnListener(this));
        		break;
        	// Official account mode: only the official-data section, which opens the chat history.
        	case 7:
        		this.officialDataLayout.setVisibility(View.VISIBLE);
        		this.officialDataButton.setOnClickListener(new OpenChatHistoryListener(this));
        	break;
        	case 9:
        		int count1 = 0;
    	    	for (ChatGroupMember m : (List<ChatGroupMember>) OfflineService.model.groupManager.getGroupMembers(groupId)) {
    	    		if (m.getState() == 1) {
    	    			count1++;
    	    		}
    	    	}
                this.groupMemberCountView.setText(count1+" "); 
        		this.groupMembersLayout.setVisibility(View.VISIBLE);
        		// Mode 9 uses CreateGroupListener for the member row, while mode 2 uses
        		// CreateGroupClickListener.
        		this.groupMembersLayout.setOnClickListener(new CreateGroupListener(this));
        		this.msgLayout.setVisibility(View.VISIBLE);
		        // The message button sends a notice and opens the group chat.
		        this.msgButton.setOnClickListener(new JoinGroupChatListener(this));
	        break;
        	default:
	        	break;
        }
        // User header: the avatar loads only if the friend manager knows this moloId, otherwise
        // faceView keeps whatever it showed before.
        if(r==null){
    	MoloUser f= OfflineService.model.friendManager.getPlayerByMoloId(k.getMoloid()) ;
        	if (f != null) {
        		activity.titleBarHelper.loadAvatar(f.getMoloKey(), faceView);
        		}
        nicknameView.setText(k.getShowName());
        messageView.setText(k.getStatus());
        }
        else if(r!=null)
        {
        messageView.setText("");
        // Group avatar is keyed by the chatroom key.
        activity.titleBarHelper.loadAvatar(r.getChatroomKey(), faceView);
        nicknameView.setText(r.getName());
        
        }
        // Rebinds the voice button in every mode, replacing the VoiceClickListener attached in
        // case 1; VoiceCallListener accepts a null k.
        this.voiceButton.setOnClickListener(new VoiceCallListener(this, k));
        this.editNameButton.setOnClickListener(new ProfileFieldClickListener(this, k));
        this.editCategoryButton.setOnClickListener(new FriendCategoryClickListener(this, k));
        // The favorite background follows the current flag; with no user the previous background
        // stays.
        if (k != null) {
        	if (k.getIsFavorite() == false)
        		this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
        	else
        		this.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
        }
        // Bound even when k is null, and visible only in mode 1.
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(this, k));
    }
}
