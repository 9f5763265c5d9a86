/*
 * Holds one row's views and fills them from either a RoomSummary or a ChatRoomState. bind picks
 * the branch by type: a RoomSummary of room type 1 shows one person's avatar and status, any other
 * RoomSummary shows a room avatar and member count, and a ChatRoomState goes to bindRoomItem,
 * which switches on its roomType. Avatars come from the activity's shared imageLoader and group
 * member keys from the adapter's memberHeads cache, so the holder needs an adapter whose activity
 * is set.
 */
package molo.chatTransfered;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

final class ContactViewHolder {
	/**
	 * Owning adapter, through which the holder reaches the activity and the member cache.
	 */
	final ChatTransferListAdapter adapter;	
	
	public LinearLayout itemLayout = null;
	public CircleLinearLayout multiHead = null;
	public LinearLayout rightHeads = null;
	public LinearLayout leftHeads = null;
	public NetworkImageView imgLeftTop = null;
	public NetworkImageView imgLeftBottom = null;
	public NetworkImageView imgRightTop = null;
	public NetworkImageView imgRightBottom = null;
	public NetworkImageView headImage = null;
	public TextView nickname = null;
	public TextView num = null;
	public TextView lastMsg = null;
	public ImageView selector = null;
	/**
	 * Row index from the last bind, read by the click listener.
	 */
	public int position = 0;

    private ContactViewHolder(ChatTransferListAdapter chatTransferListAdapter) {
		adapter = chatTransferListAdapter;

		itemLayout = null;
		multiHead = null;
		rightHeads = null;
		leftHeads = null;
		imgLeftTop = null;
		imgLeftBottom = null;
		imgRightTop = null;
		imgRightBottom = null;
		headImage = null;
		nickname = null;
		num = null;
		lastMsg = null;
		selector = null;
		
		position = 0;
	}

    /**
     * Package-visible entry to the private constructor; the byte is ignored.
     */
    ContactViewHolder(ChatTransferListAdapter chatTransferListAdapter, byte unused) {
        this(chatTransferListAdapter);
    }
    
	/**
	 * Lays out member avatars in a two-by-two grid. One url shows only top left, two add top
	 * right, three add bottom right, and four or more add bottom left. Slots are filled in that
	 * same order; with more than four urls, every url after the third is loaded into the
	 * bottom-left view.
	 */
	private void showHeadImages(List urls) {
		if (urls.size() < 2) {
			rightHeads.setVisibility(View.GONE);
			imgRightBottom.setVisibility(View.GONE);
			imgRightTop.setVisibility(View.GONE);
			imgLeftBottom.setVisibility(View.GONE);
		} else if (urls.size() == 2) {
			rightHeads.setVisibility(View.VISIBLE);
			imgRightBottom.setVisibility(View.GONE);
			imgRightTop.setVisibility(View.VISIBLE);
			imgLeftBottom.setVisibility(View.GONE);
		} else if (urls.size() == 3) {
			rightHeads.setVisibility(View.VISIBLE);
			imgRightBottom.setVisibility(View.VISIBLE);
			imgRightTop.setVisibility(View.VISIBLE);
			imgLeftBottom.setVisibility(View.GONE);
		} else {
			rightHeads.setVisibility(View.VISIBLE);
			imgRightBottom.setVisibility(View.VISIBLE);
			imgRightTop.setVisibility(View.VISIBLE);
			imgLeftBottom.setVisibility(View.VISIBLE);
		}
		
		for (int n = 0; n < urls.size(); n++) {
			String url = (String) urls.get(n);
			
			NetworkImageView imageView = n == 0 ? imgLeftTop : n == 1 ? imgRightTop : n == 2 ? imgRightBottom : imgLeftBottom;
            adapter.activity.imageLoader.loadPersonDefaultAvatar(url, imageView);
		}		
	}      
	
	/**
	 * Room types 1, 3 and 127 show the other member's avatar, found by the roomer id, and hide the
	 * count; type 2 shows the room avatar with a member count; type 4 shows the member grid. Any
	 * other type changes none of these views, so a reused row keeps what its previous bind set.
	 */
	private void bindRoomItem(ChatRoomState item) {
	    switch (item.roomType) {
	    case 3:
        case 1:	       
	        headImage.setVisibility(View.VISIBLE);
	        multiHead.setVisibility(View.GONE);
	        
	        MoloUser user = OfflineService.model.friendManager.getPlayerByMoloId(item.roomInfo.getRoomerMoloID());
	        adapter.activity.imageLoader.loadPerson(user, headImage);

	        num.setVisibility(View.GONE);
	        break;
	    case 127:
	        headImage.setVisibility(View.VISIBLE);
	        multiHead.setVisibility(View.GONE);
	        
	        user = OfflineService.model.friendManager.getPlayerByMoloId(item.roomInfo.getRoomerMoloID());
	        adapter.activity.imageLoader.loadPerson(user, headImage);

	        num.setVisibility(View.GONE);
	        break;
	    case 2:
	        headImage.setVisibility(View.VISIBLE);
	        multiHead.setVisibility(View.GONE);
	        adapter.activity.imageLoader.loadForTarget(item.roomInfo, headImage);
	        
	        num.setVisibility(View.VISIBLE);
	        num.setText("(" + item.roomInfo.getRoomMemberCount() + ")");
	        break;
	    case 4:
            headImage.setVisibility(View.GONE);
	        multiHead.setVisibility(View.VISIBLE);
	        // Member keys are built once per chatroom key and then taken from memberHeads; only
	        // members in state 1 count, and only the first four found.
	        List urls = (List) adapter.memberHeads.get(item.roomInfo.getChatroomKey());
	        List members = ((GroupRoom)item.roomInfo).loadMembers();
	        if (urls == null) {
	        	urls = new ArrayList();
	            for (ChatGroupMember member : (List<ChatGroupMember>)members) {
	                if (member.getState() == 1 && urls.size() < 4) {
	                	urls.add(member.getMoloKey());
	                }
	            }
	            adapter.memberHeads.put(item.roomInfo.getChatroomKey(), urls);	            
	        }
	        showHeadImages(urls);
	        
	        num.setVisibility(View.VISIBLE);
	        num.setText("(" + item.roomInfo.getRoomMemberCount() + ")");
	        break;
	    }
	    
	    // Name and last message are set for every room type, and the colour set here replaces the
	    // status colour a friend row may have left on a reused view.
	    nickname.setText(item.getRoomName());
	    lastMsg.setVisibility(View.VISIBLE);
	    lastMsg.setText(AppUtils.formatSystemMessage(item.getLastMsg()));
	    lastMsg.setTextColor(adapter.activity.getResources().getColor(R.color.chat_lastmsg_color));
	}
    
	/**
	 * A type-1 RoomSummary is one person: the roomer's avatar, the name, and a one-line status
	 * that is hidden when empty. Other summaries show the count in brackets, for example (5), and
	 * the avatar loaded by chatroom key.
	 */
	public final void bind(Object source) {
	    if (source instanceof RoomSummary) {
	        RoomSummary stub = (RoomSummary) source;
	        if(stub.getRoomType()==1) {
	        	stub = (RoomSummary) source;

	            multiHead.setVisibility(View.GONE);
	            headImage.setVisibility(View.VISIBLE);
	            
	            num.setVisibility(View.GONE);

	            nickname.setText(stub.getRoomName());
	            String status = stub.getRoomStatus();
	            lastMsg.setText(status);
	            lastMsg.setMaxLines(1);
	            lastMsg.setTextColor(adapter.activity.getResources().getColor(R.color.friend_status_color));            

	            lastMsg.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);

	            MoloUser user = OfflineService.model.friendManager.getPlayerByMoloId(stub.getRoomerMoloID());
	            adapter.activity.imageLoader.loadPerson(user, headImage);	            
	        } else {
	            // group item
	            stub = (RoomSummary) source;

	            multiHead.setVisibility(View.GONE);
	            headImage.setVisibility(View.VISIBLE);

	            lastMsg.setVisibility(View.GONE);
	            num.setVisibility(View.VISIBLE);
	            num.setText("(" + stub.getRoomMemberCount() + ")");
	            nickname.setText(stub.getRoomName());
	            adapter.activity.imageLoader.loadAvatar(stub.getChatroomKey(), headImage);	            
	        }
	    } else {
	        // room item	    	
	    	bindRoomItem((ChatRoomState)source);
	    }
	}
}
