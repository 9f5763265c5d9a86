/*
 * Holds the views of one chat list row and the room it currently shows. Handlers read it back from
 * a view's tag to get the room and the displayed nickname.
 */
package molo.main.chat;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import molo.DataStructure.ChatRoomState;

final class ChatItemHolder {
	
	final ChatListAdapter fragment;
	
	// button menu
	FrameLayout deleteContainer;
	Button deleteButton;
	Button remindButton;
	
	// one display
	FrameLayout rootLayout;
	ImageView arrow;
	NetworkImageView face;
	CircleLinearLayout multiHead;
	LinearLayout headLeft;
	LinearLayout headRight;
	NetworkImageView imageLeftTop;
	NetworkImageView imageLeftBottom;
	NetworkImageView imageRightTop;
	NetworkImageView imageRightBottom;
	TextView nickname;
	TextView memberCount;
	TextView lastMessage;
	TextView time;
	
	/**
	 * Room bound to this row; ChatDeleteClickListener copies it into the adapter's selectedRoom,
	 * and DeleteDialogClickListener reads its ID.
	 */
	ChatRoomState room;
	
	// ITEM HOLDER
	private ChatItemHolder(ChatListAdapter listFragment) {
		this.fragment = listFragment;
	}
	
	/**
	 * The byte argument is ignored; this only calls the private constructor.
	 */
	ChatItemHolder(ChatListAdapter listFragment, byte unused) {
		this(listFragment);
	}
}
