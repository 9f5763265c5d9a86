/*
 * Binds the main chat room list. getCount and getView each read the time-sorted room list from the
 * chat manager on every call, so rows follow whatever that list holds when drawn. getView inflates
 * or reuses a row with its ChatItemHolder, then fills avatar, title, last message, time, unread
 * badge and mute arrow according to the room type. Field mode switches all rows between normal
 * display (0) and edit mode (1), where the row's delete control replaces time and badge.
 */
package molo.main.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.main.MainActivity;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.util.MoloUtils;

public final class ChatListAdapter extends BaseAdapter {
	
	private MessageController service;
	
	// --------------------------------------------------------------
	// Members
	// --------------------------------------------------------------
	
	public HashMap multiImageCache;
	
	/**
	 * 0 for normal rows, 1 for edit mode; ChatListFragment.toggleEditMode flips it and redraws.
	 */
	public byte mode;

	MainActivity activity;
	ChatListFragment fragment;

	/**
	 * Room of the row whose menu showItemMenu last opened.
	 */
	ChatRoomState selectedRoom;
	/**
	 * Scratch title filled by the room-type switch in getView and written into the row's nickname
	 * at the end of the same call.
	 */
	String roomTitle;

	private AlertDialog.Builder menuBuilder;
	private ChatDateFormatter dateFormatter = null; 
	
	// --------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------

	public ChatListAdapter(MainActivity activity, ChatListFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		mode = (byte) 0;
		service = (MessageController) OfflineService.injector
				.getController(MessageController.class);

		menuBuilder = new AlertDialog.Builder(activity);
		dateFormatter = new ChatDateFormatter();
		
		// Maps a chat room key to up to four member keys drawn as that group's avatars. Reusing
		// the list keeps the same members between redraws until ChatListFragment.refreshList
		// clears it.
		multiImageCache = new HashMap();
	}

	// --------------------------------------------------------------
	// Implements
	// --------------------------------------------------------------

	@Override
	public final int getCount() {
		// The count is read afresh, so the list getView reads moments later may be shorter;
		// getView covers a missing position with its mask.
		return OfflineService.getModel().chatManager.getChatRoomsBySortTime().size();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Every field is rebound on each call because a recycled convertView may hold another room.
	 * The mode check runs last so that edit mode overrides the visibilities set before it.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		System.currentTimeMillis();
		
		ChatItemHolder container = null;
		// First use of this row view: inflate chatlist_item, cache its children in a new
		// ChatItemHolder and keep that holder as the view's tag.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(activity);

			container = new ChatItemHolder(this, (byte) 0);
			convertView = mInflater.inflate(R.layout.chatlist_item, null);
			
			container.rootLayout = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
			container.rootLayout.setOnClickListener(itemClickListener);
			container.rootLayout.setOnLongClickListener(longClickListener);
			container.multiHead = (CircleLinearLayout) convertView.findViewById(R.id.ll_multiHead);
			container.headRight = (LinearLayout) convertView.findViewById(R.id.ll_mulitHead_R);
			container.headLeft = (LinearLayout) convertView.findViewById(R.id.ll_mulitHead_L);
			container.imageLeftBottom = (NetworkImageView) convertView.findViewById(R.id.iv_LT_multiImageView);
			container.imageRightTop = (NetworkImageView) convertView.findViewById(R.id.iv_LB_multiImageView);
			container.imageRightBottom = (NetworkImageView) convertView.findViewById(R.id.iv_RT_multiImageView);
			container.imageLeftTop = (NetworkImageView) convertView.findViewById(R.id.iv_RB_multiImageView);
			container.face = (NetworkImageView) convertView.findViewById(R.id.img_chatlistitem_face);
			container.nickname = (TextView) convertView.findViewById(R.id.lbl_chatlist_item_nickname);
			container.memberCount = (TextView) convertView.findViewById(R.id.lbl_chatlist_item_member_num);
			container.arrow = (ImageView) convertView.findViewById(R.id.img_chatlist_item_onremind);
			container.lastMessage = (TextView) convertView.findViewById(R.id.lbl_chatlist_item_lastmsg);
			container.time = (TextView) convertView.findViewById(R.id.lbl_chatlist_item_time);
			// deleteButton carries the unread count badge, while remindButton is the edit-mode
			// delete control; remindButton gets the holder as its tag so its listener can find the
			// row.
			container.deleteButton = (Button) convertView.findViewById(R.id.img_newscount);
			container.remindButton = (Button) convertView.findViewById(R.id.btn_chatlist_item_deleter);
			container.remindButton.setOnClickListener(deleteClickListener);
			container.remindButton.setTag(container);
			container.deleteContainer = (FrameLayout) convertView.findViewById(R.id.fl_null_mask);
			
			convertView.setTag(container);
		} else {
			container = (ChatItemHolder) convertView.getTag();
		}
		
		ChatRoomState room = null;
		// The room list is fetched again here; any exception, such as a position past its end,
		// leaves room null.
		try {
			room = (ChatRoomState) OfflineService.getModel().chatManager.getChatRoomsBySortTime().get(position);
		} catch (Exception ex) {
		}
		
		// No room at this position: the mask covers the row with no click listener, and the rest
		// of the row keeps its last binding.
		if (room == null) {
			container.deleteContainer.setVisibility(View.VISIBLE);
			container.deleteContainer.setOnClickListener(null); 
			return convertView;
		}
		container.deleteContainer.setVisibility(View.GONE);
		convertView.setEnabled(true);
		container.remindButton.setVisibility(View.GONE);
		
		List randomList;
		switch (room.roomType) {
		// Types 1, 3 and 127 show one avatar from the user's key; roomInfo is cast to MoloUser, so
		// these types must carry one.
		case 1:
		case 3:
		case 127:
			container.face.setVisibility(View.VISIBLE);
			container.multiHead.setVisibility(View.GONE);
			this.roomTitle = room.roomInfo.getRoomName();
			
			MoloUser moloer = (MoloUser) room.roomInfo;
			activity.titleBarHelper.loadAvatar(moloer.getMoloKey(), container.face);
			container.memberCount.setVisibility(View.GONE);
			break;
		// Type 2 shows the target's avatar and the member count in parentheses, e.g. 5 members
		// gives "(5)".
		case 2:
			this.roomTitle = "";
			this.roomTitle = room.roomInfo.getRoomName();
			container.face.setVisibility(View.VISIBLE);
			container.multiHead.setVisibility(View.GONE);
			
			activity.titleBarHelper.loadForTarget(room.roomInfo, container.face);
			
			container.memberCount.setVisibility(View.VISIBLE);
			container.memberCount.setText("(" + room.roomInfo.getRoomMemberCount() + ")");
			break;
		// Type 5 titles the row with the no_member string, loads a fixed face image and keeps the
		// member count's space as INVISIBLE.
		case 5:
			container.face.setVisibility(View.VISIBLE);
			container.multiHead.setVisibility(View.GONE);
			this.roomTitle = OfflineService.instance.getString(R.string.no_member);
			
			container.memberCount.setVisibility(View.INVISIBLE);
			container.face.load("2130837984", null);
			break;
		// Type 4 draws the multi-avatar head from the cached key list, or otherwise from the keys
		// of the first four members with state 1, in loaded order.
		case 4:
			container.face.setVisibility(View.GONE);
			container.multiHead.setVisibility(View.VISIBLE);
			
			randomList = (List) multiImageCache.get(room.roomInfo.getChatroomKey());
			List<ChatGroupMember> randomUsers = ((GroupRoom) room.roomInfo).loadMembers();
			this.roomTitle = "";			
			
			if (randomList == null) {
				randomList = new ArrayList();
				for (ChatGroupMember u : randomUsers) {
					if (u.getState() == 1
							&& randomList.size() < 4) {
						randomList.add(u.getMoloKey());
					}
				}
			}
			
			// The title names every loaded member whatever its state, joined by commas: members A,
			// B and C give "A,B,C".
			for (ChatGroupMember u : randomUsers) {
				if (!roomTitle.equals("")) {
					this.roomTitle += ("," + u.getChatUserInfo().getName());
				} else {
					this.roomTitle += (u.getChatUserInfo().getName());
				}
			}
			
			multiImageCache.put(room.roomInfo.getChatroomKey(), randomList);
			this.bindAvatars(randomList, container);
			
			container.memberCount.setVisibility(View.VISIBLE);
			container.memberCount.setText("(" + room.roomInfo.getRoomMemberCount() + ")");
			break;
		}

		if (OfflineService.getModel().database.getMessageCount(room.getChatRoomID()) == 0) {
			container.time.setVisibility(View.GONE);
			container.lastMessage.setVisibility(View.GONE);
		} else {
			container.time.setVisibility(View.VISIBLE);
			container.lastMessage.setVisibility(View.VISIBLE);
			
			CharSequence lastMsg = AppUtils.formatSystemMessage(room.getLastMsg());
			lastMsg = EmoticonParser.parseEmoticonsKeyword(activity, "01\t" + lastMsg, "");
			container.lastMessage.setText(lastMsg);
			
			String lastmsgTime = dateFormatter.formatTime(MoloUtils.fileTimeToUnix(room.getLastMsgTime()));
			container.time.setText(lastmsgTime);
		}
		if (room != null) {
			if (room.getNeedNotifyMsg()) {
				container.arrow.setVisibility(View.GONE);
			} else {
				container.arrow.setVisibility(View.VISIBLE);
			}
			
			// A positive unread count becomes the badge text, e.g. 3 shows "3"; zero hides the
			// badge.
			if (room.updateUnreadCount() > 0) {
				container.deleteButton.setVisibility(View.VISIBLE);
				container.deleteButton.setText(String.valueOf(room.updateUnreadCount()));
			} else {
				container.deleteButton.setVisibility(View.GONE);
			}

			// The holder keeps the bound room so that the click listeners and showItemMenu can
			// read this row's room.
			container.room = room;
			container.nickname.setText(roomTitle);

		}
		// Edit mode disables the row and swaps time and badge for the delete control.
		if (mode == (byte) 1) {
			convertView.setEnabled(false);
			container.remindButton.setVisibility(View.VISIBLE);
			container.time.setVisibility(View.GONE);
			container.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	// --------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------
	
	private final void bindAvatars(List list, ChatItemHolder holder) {
		// One slot is shown per key, up to four. imageLeftBottom is never hidden; size 2 adds
		// imageRightBottom, 3 adds imageLeftTop, and 4 or more adds imageRightTop. headRight
		// appears from size 2.
		if (list.size() < 2) {
			holder.headRight.setVisibility(View.GONE);	
			holder.imageLeftTop.setVisibility(View.GONE);
			holder.imageRightBottom.setVisibility(View.GONE);
			holder.imageRightTop.setVisibility(View.GONE);
		} else if (list.size() == 2) {
			holder.headRight.setVisibility(View.VISIBLE);				
			holder.imageLeftTop.setVisibility(View.GONE);
			holder.imageRightBottom.setVisibility(View.VISIBLE);
			holder.imageRightTop.setVisibility(View.GONE);
		} else if (list.size() == 3) {
			holder.headRight.setVisibility(View.VISIBLE);				
			holder.imageLeftTop.setVisibility(View.VISIBLE);
			holder.imageRightBottom.setVisibility(View.VISIBLE);
			holder.imageRightTop.setVisibility(View.GONE);
		} else {
			holder.headRight.setVisibility(View.VISIBLE);				
			holder.imageLeftTop.setVisibility(View.VISIBLE);
			holder.imageRightBottom.setVisibility(View.VISIBLE);
			holder.imageRightTop.setVisibility(View.VISIBLE);
		}
		// Key 0 goes to imageLeftBottom, 1 to imageRightBottom, 2 to imageLeftTop and every later
		// index to imageRightTop; each load asks for a 120 by 120 target.
		for (int i = 0; i < list.size(); i++) {
			String moloKey = (String) list.get(i);
			NetworkImageView imageView;
			
			if (i == 0) {
				imageView = holder.imageLeftBottom;
			} else if (i == 1) {
				imageView = holder.imageRightBottom;
			} else if (i == 2) {
				imageView = holder.imageLeftTop;
			} else {
				imageView = holder.imageRightTop;
			}
			
			imageView.targetWidth = 120;
			imageView.targetHeight = 120;
			activity.titleBarHelper.loadAvatar(moloKey, imageView);
		}
	}
	
	/**
	 * Opens a chat/delete menu titled with the row's nickname. The view's tag must be the row's
	 * ChatItemHolder, and DeleteDialogClickListener receives the choice together with that holder.
	 */
	public final void showItemMenu(View view) {
		final ChatItemHolder holder = (ChatItemHolder) view.getTag();
		final String[] items = {
				OfflineService.instance.getString(R.string.title_Chat),
				OfflineService.instance.getString(R.string.delete) };
		
		selectedRoom = holder.room;
		menuBuilder.setTitle(holder.nickname.getText());
		menuBuilder.setItems(items, new DeleteDialogClickListener(this, holder));
		menuBuilder.setNeutralButton(OfflineService.instance.getString(R.string.cancel), null);
		
		menuBuilder.show();
	}

	// --------------------------------------------------------------
	// Click listeners
	// --------------------------------------------------------------

	View.OnClickListener itemClickListener = new ChatHistoryClickListener(this);

	View.OnClickListener deleteClickListener = new ChatDeleteClickListener(this);

	View.OnLongClickListener longClickListener = new ChatLongClickListener(this);

	DialogInterface.OnClickListener menuClickListener = new DeleteRoomConfirmListener(this);
}
