/*
 * Fills one recycled child row of ChatListAdapter2 for a room in a given group. The room type
 * decides the avatar: a single face image, or a grid of up to four member avatars built from the
 * adapter's memberCache. A search group (count 0) shows how many hits the room has. Other groups
 * show the last message and its time, with the search keyword highlighted in the name. When count
 * is 1, long names are shortened by text width, and the code tries to keep the keyword visible.
 */
package molo.main.chat;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

final class ChatListChildHolder {

	final ChatListAdapter2 adapter;
	public FrameLayout rootLayout;
	public CircleLinearLayout multiHead;
	public LinearLayout headRight;
	public LinearLayout headLeft;
	public NetworkImageView imageLeftTop;
	public NetworkImageView imageLeftBottom;
	public NetworkImageView imageRightTop;
	public NetworkImageView imageRightBottom;
	public NetworkImageView face;
	public TextView nickname;
	public TextView memberCount;
	public TextView lastMessage;
	public TextView time;
	/**
	 * position and group are saved so that ChatListClickListener can find the same child again
	 * from the view tag.
	 */
	public Integer position = 0;
	public ChatGroup group = null;
	public ImageView arrow = null;
	
	private ChatListChildHolder(ChatListAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	ChatListChildHolder(ChatListAdapter2 adapter, byte unused) {
		this(adapter);
	}
	
	/**
	 * Shows one to four avatar cells to match the number of IDs. With 3 IDs, for example, the
	 * right column, the right-top and right-bottom cells are visible and left-bottom is hidden.
	 * Avatars then load in the order left-top, right-top, right-bottom, left-bottom.
	 */
	private void updateHeadImages(List memberIDs)
	{
		if(memberIDs.size() < 2)
		{
			headRight.setVisibility(View.GONE);
			imageRightBottom.setVisibility(View.GONE);
			imageRightTop.setVisibility(View.GONE);
			imageLeftBottom.setVisibility(View.GONE);
		}else if(memberIDs.size() == 2)
		{
			headRight.setVisibility(View.VISIBLE); 
			imageRightBottom.setVisibility(View.GONE);
			imageRightTop.setVisibility(View.VISIBLE);
			imageLeftBottom.setVisibility(View.GONE);
		}else if(memberIDs.size() == 3)
		{
			headRight.setVisibility(View.VISIBLE); 
			imageRightBottom.setVisibility(View.VISIBLE);
			imageRightTop.setVisibility(View.VISIBLE);
			imageLeftBottom.setVisibility(View.GONE);
		}else{
			headRight.setVisibility(View.VISIBLE); 
			imageRightBottom.setVisibility(View.VISIBLE);
			imageRightTop.setVisibility(View.VISIBLE);
			imageLeftBottom.setVisibility(View.VISIBLE);
		}
		
		for(int i=0; i<memberIDs.size(); i++)
		{
			String mid = (String)memberIDs.get(i);
			// Index 3 and any higher index map to imageLeftBottom; bind caches at most four IDs,
			// so that cell is loaded at most once.
			NetworkImageView view = (i == 0)? imageLeftTop:
				(i == 1)? imageRightTop:
				(i == 2)? imageRightBottom: imageLeftBottom; 
			adapter.activity.titleBarHelper.loadPersonDefaultAvatar(mid, view);
		}
	}
	
	public final void bind(ChatGroup group, int position)
	{
		this.group = group;
		this.position = position;
		// For a non-search group the child is read from getFirstGroupChildren, the same source the
		// click listener uses.
		ChatRoomState child = group.count != 0?
				(ChatRoomState)group.getFirstGroupChildren().get(position):
				group.getChild(position);

		String name = child.getRoomName();
		// Types 1, 3 and 127 show the owner's avatar, type 2 shows the room's own image and member
		// count, and type 4 shows the member grid. Any other type leaves these views as an earlier
		// bind set them.
		switch (child.roomType) {
		case 1:
		case 3:
		case 127: {
			
			face.setVisibility(View.VISIBLE);
			multiHead.setVisibility(View.GONE);
			
			MoloUser roomer = OfflineService.model.friendManager.getPlayerByMoloId(
					child.roomInfo.getRoomerMoloID());
			adapter.activity.titleBarHelper.loadAvatar(roomer.getMoloKey(), face);
			memberCount.setVisibility(View.GONE);
			break;
		}
		case 2: {
			
			face.setVisibility(View.VISIBLE);
			multiHead.setVisibility(View.GONE);
			adapter.activity.titleBarHelper.loadForTarget(child.roomInfo, face);
			memberCount.setVisibility(View.VISIBLE);	
			memberCount.setText("(" + child.roomInfo.getRoomMemberCount() + ")");
			break;
		}
		case 4:
		{
			face.setVisibility(View.GONE);
			multiHead.setVisibility(View.VISIBLE);
			// Member keys are cached per chatroom key, so the member list is filtered only once
			// until setItems clears the cache.
			List members = (List)adapter.memberCache.get(child.roomInfo.getChatroomKey());
			List all = ((GroupRoom)child.roomInfo).loadMembers();

			if(members == null)
			{
				members = new ArrayList();

				for(ChatGroupMember member: (List<ChatGroupMember>)all)
				{
					// Only members with state 1 are kept, and at most the first four, which is all
					// the avatar grid can show.
					if(member.getState() == 1 && members.size() < 4)
					{
						members.add(member.getMoloKey());
					}
				}

				adapter.memberCache.put(child.roomInfo.getChatroomKey(), members);
			}

			// For type 4 the displayed name is rebuilt from the active members, joined by commas,
			// for example "Ann,Bob,Cy"; the truncation below splits on those commas.
			name = "";

			for(ChatGroupMember member: (List<ChatGroupMember>)all)
			{
				if(member.getState() == 1)
				{
					if(!TextUtils.isEmpty(name))
					{
						name += ",";
						name += member.getChatUserInfo().getName();
					}else{ // the first nickname gets no leading comma
						name += member.getChatUserInfo().getName();
					}
				}
			}
			updateHeadImages(members);			
			memberCount.setVisibility(View.VISIBLE);	
			memberCount.setText("(" + child.roomInfo.getRoomMemberCount() + ")");

			break;
		}
		}
		
		// update name/user and msg
		lastMessage.setVisibility(View.VISIBLE);
		
		if(this.group.count == 0)
		{
			int childlen = group.getLazyChildren(position).size();
			lastMessage.setText(
					String.format(OfflineService.instance.getString(R.string.chat_search_find), childlen));
			// The arrow appears only when the room has more than one hit, which matches the click
			// listener's choice of opening the hit list instead of the room itself.
			arrow.setVisibility(childlen > 1?View.VISIBLE:View.GONE);
			time.setVisibility(View.GONE);
			nickname.setText(name);
		}else{
			lastMessage.setText(AppUtils.formatSystemMessage(child.getLastMsg()));
			arrow.setVisibility(View.GONE);
			time.setVisibility(View.VISIBLE);
			// The stored last-message time is converted with fileTimeToUnix before it is
			// formatted.
			time.setText(adapter.timeFormatter.formatTime(
					MoloUtils.fileTimeToUnix(child.getLastMsgTime())));
			
			Spannable newName = EmoticonParser.parseEmoticonsHighlight(adapter.activity,
					"01\t"+name,
					adapter.searchKeyword,
					EmoticonParser.MODE_FOREGROUND,
					"#0000ff");
			
			nickname.setText(newName);
		}
		
		// cut name if its length exceeds the width
		TextPaint paint = nickname.getPaint();
		// The font size is used as an estimate of the width of one character, so "n * wordWidth"
		// approximates the width of n characters.
		float wordWidth = paint.getTextSize();
		
		if(this.group.count == 1)
		{
			if(child.roomType != 4)
			{
				// Because wordWidth is a factor on both sides, this is true only for names longer
				// than 10 characters, and never when wordWidth is 0.
				if(name.length() * wordWidth > wordWidth * 10)
				{
					String ellipsizedName = TextUtils.ellipsize(name,
							paint,
							wordWidth * 10,
							TextUtils.TruncateAt.END).toString();

					// If cutting the end removed the keyword, middle truncation is tried at widths
					// of 7 to 10 characters until the keyword survives; if none keeps it, the
					// 10-wide middle cut stays.
					if(!ellipsizedName.contains(adapter.searchKeyword))
					{
						for(int length=7; length<=10; length++)
						{
							ellipsizedName = TextUtils.ellipsize(name, paint,
									length * wordWidth,
									TextUtils.TruncateAt.MIDDLE).toString();
							if(ellipsizedName.contains(adapter.searchKeyword))
							{
								break;
							}
						}
					}
					
					Spannable newName = EmoticonParser.parseEmoticonsHighlight(adapter.activity,
							"01\t"+ellipsizedName,
							adapter.searchKeyword,
							EmoticonParser.MODE_FOREGROUND,
							"#0000ff");
					
					nickname.setText(newName);
				}
			}else{
				// Each member name is handled on its own. A name without the keyword is cut to
				// about 6 characters. A name with the keyword, other than the first, gets a middle
				// cut only if that cut fits the space left.
				String[] mems = name.split(",");
				String mlist = "";
				
				for(int i=0; i<mems.length; i++)
				{
					// process this nickname
					if(!mems[i].contains(adapter.searchKeyword))
					{
						mems[i] = TextUtils.ellipsize(mems[i],
								paint, wordWidth * 6,
								TextUtils.TruncateAt.END).toString();
					}else if(i > 0) {
						// The space left is 12 character widths minus the text already built. For
						// example, with wordWidth 20 and an 8-character mlist, Length is 80, so
						// the cut name must be under 4 characters to replace the full name.
						float Length = wordWidth * 12 - mlist.length() * wordWidth;
						String nick = "";
						
						for(int length=7; length<=10; length++)
						{
							nick = TextUtils.ellipsize(mems[i], paint,
									length * wordWidth,
									TextUtils.TruncateAt.MIDDLE).toString();
							if(nick.contains(adapter.searchKeyword))
							{
								break;
							}
						}
						
						if(Length > nick.length() * wordWidth)
						{
							mems[i] = nick;
						}
					}
					// result nickname
					mlist += mems[i] + ((i < mems.length -1)?",":"");
				}
				
				Spannable newName = EmoticonParser.parseEmoticonsHighlight(adapter.activity,
						"01\t"+mlist,
						adapter.searchKeyword,
						EmoticonParser.MODE_FOREGROUND,
						"#0000ff");
				nickname.setText(newName);
			}
		}
	}
}
