/*
 * Backs an expandable contact list whose groups are ListedRoomData sections and whose children are
 * the RoomSummary entries in each section's members list. A section's count field drives the
 * header text and each row's colour and avatar, and count 3 makes a row a group row. Each row
 * keeps one ContactViewHolder as the tag of both the row and its inner container. The shared click
 * and long-click listeners read the row's moloid, type and key from that holder. setGroups
 * replaces the whole data set and clears the search key, while setSearchKey only changes the
 * highlight used when rows are next bound.
 */
package molo.main.contacts;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.app.util.EmoticonParser;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.main.MainActivity;
import molo.ser.model.ListedRoomData;
import molo.ser.model.RoomSummary;
import molo.util.MoloUtils;

public final class ContactListAdapter extends BaseExpandableListAdapter {

    public MainActivity activity = null;

    public FriendFragment parentFragment = null;

    /**
     * Holds the ListedRoomData sections; it is created empty in the constructor and refilled in
     * place by setGroups.
     */
    List groups = null;

    public int selectedGroup = 0;

    /**
     * An empty or null value means child names are shown without highlighting.
     */
    private String searchKey = "";

    /**
     * One listener instance is shared by every row, and each call finds its row through the
     * pressed view's tag.
     */
    private View.OnLongClickListener longClickListener = new ContactLongClickListener(this);

    /**
     * Shared by all rows in the same way as the long-click listener, reading the holder from the
     * clicked container's tag.
     */
    private View.OnClickListener clickListener = new ContactClickListener(this);

    public ContactListAdapter(MainActivity activity, FriendFragment parentFragment) {
        this.activity = activity;
        this.parentFragment = parentFragment;
        groups = new ArrayList();
    }

    /**
     * Does not notify the list itself, so the new highlight appears only when rows are rebound.
     */
    public final void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Copies the given sections into the existing list, so later changes to the caller's list do
     * not reach the adapter. It resets selectedGroup to 0 and sets searchKey to null, which
     * TextUtils.isEmpty treats as no search.
     */
    public final void setGroups(List list) {
        selectedGroup = 0;
        groups.clear();
        groups.addAll(list);
        searchKey = null;
        notifyDataSetChanged();
    }

    /**
     * The child position indexes straight into the section's members list.
     */
    public final Object getChild(int groupPosition, int childPosition) {
        return ((ListedRoomData) groups.get(groupPosition)).members.get(childPosition);
    }

    /**
     * The id is just the child position; hasStableIds returns false, so the list does not rely on
     * ids across data changes.
     */
    public final long getChildId(int paramInt1, int paramInt2) {
        return paramInt2;
    }

    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        boolean isBlocked = false;
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            viewHolder = new ContactViewHolder();
            // Runs on every new row inflation, so the fragment's popupController and its dialog
            // must exist before the first child row is drawn.
            parentFragment.popupController.dialog.setCanceledOnTouchOutside(true);

            convertView = inflater.inflate(R.layout.contact_listcontent, null);

            viewHolder.containerLayout = (FrameLayout) convertView
                    .findViewById(R.id.ll_list_item); // 整个内层布局
            viewHolder.containerLayout.setOnClickListener(clickListener); // 点击事件
            viewHolder.containerLayout.setOnLongClickListener(longClickListener);

            viewHolder.selectLayout = ((FrameLayout) convertView
                    .findViewById(R.id.img_friend_selectPanel)); // 内容布局的选中状态
            viewHolder.icon = ((ImageView) convertView.findViewById(R.id.img_friend_selector)); // 内容布局的尖角图标

            viewHolder.avatar = ((NetworkImageView) convertView.findViewById(R.id.img_list_face)); // 联系人头像
            viewHolder.nameText = ((TextView) convertView.findViewById(R.id.lbl_list_nickname)); // 联系人名字
            viewHolder.statusText = ((TextView) convertView.findViewById(R.id.lbl_list_msg));
            // 0 is View.VISIBLE; each bind below hides the status with 8 (View.GONE) and shows it
            // again only when there is status text.
            viewHolder.statusText.setVisibility(0);
            viewHolder.timeText = ((TextView) convertView.findViewById(R.id.tv_MemberNum)); // 群人数
            viewHolder.badgeLayout = ((FrameLayout) convertView.findViewById(R.id.fl_null_mask)); // 遮影
            convertView.setTag(viewHolder);
            // The row's click listeners sit on containerLayout and read the holder from its tag.
            viewHolder.containerLayout.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // A group position past the current data leaves the recycled row untouched.
        if (groupPosition < groups.size()) {
            ListedRoomData roomData = (ListedRoomData) groups.get(groupPosition);
            // A child position past the members list shows the badge mask and removes its click
            // handler. The row's other views keep their recycled content.
            if (childPosition >= roomData.members.size()) {
                viewHolder.badgeLayout.setVisibility(0);
                viewHolder.badgeLayout.setOnClickListener(null);
            } else {
                viewHolder.badgeLayout.setVisibility(8);
                RoomSummary room = (RoomSummary) roomData.members.get(childPosition);
                // Background by section: count 3 titled with the wait_join_group string, and count
                // 1, both use friendList_news. In a count-4 section, rows at or after
                // roomData.index use friendList_Phonebook, and every other row uses
                // friend_base_color. For example, with count 4 and index 5, children 5 and up get
                // the phonebook colour.
                if (roomData.count == 3
                        && roomData.text
                        .equals(OfflineService.instance.getString(R.string.wait_join_group))) {
                    viewHolder.containerLayout.setBackgroundColor(
                            activity.getResources().getColor(R.color.friendList_news));
                } else {
                    if (roomData.count == 4 && childPosition >= roomData.index) {
                        viewHolder.containerLayout.setBackgroundColor(
                                activity.getResources().getColor(R.color.friendList_Phonebook));
                    } else {
                        if (roomData.count == 1) {
                            viewHolder.containerLayout.setBackgroundColor(
                                    activity.getResources().getColor(R.color.friendList_news));
                        } else {
                            viewHolder.containerLayout.setBackgroundColor(
                                    activity.getResources().getColor(R.color.friend_base_color));
                        }
                    }
                }
                viewHolder.statusText.setVisibility(8);
                // Only count-3 sections mark rows as groups; type then becomes 1, which both click
                // listeners read to choose their group path.
                if (roomData.count == 3) {
                    isBlocked = true;
                }
                // The moloid is also stored on the row view under tag_second, apart from the
                // holder.
                convertView.setTag(R.id.tag_second,
                        Long.valueOf(room.getRoomerMoloID()));
                viewHolder.timestamp = room.getRoomerMoloID();
                viewHolder.type = (byte) (isBlocked ? 1 : 0);
                String name = room.getRoomName();
                String status = room.getRoomStatus();
                // Group rows get the chatroom key, a name with the member count appended, and no
                // status line. For example, name "A" with 4 members becomes "A (4)".
                if (roomData.count == 3) {
                    viewHolder.key = room.getChatroomKey();
                    name = name + " (" + room.getRoomMemberCount() + ")";
                    status = "";
                }
                try {
                    boolean groupContact = false;
                    // The same count-4 and index split picks a fixed avatar load instead of
                    // titleBarHelper.loadForTarget.
                    if (roomData.count == 4 && childPosition >= roomData.index) {
                        groupContact = true;
                    }
                    if (groupContact) {
                        viewHolder.avatar.load("2130837859", null);
                    } else {
                        activity.titleBarHelper.loadForTarget(room, viewHolder.avatar);
                    }
                    // With a non-empty search key, the name is passed to EmoticonParser with a
                    // "01\t" prefix, and matches are highlighted in red foreground.
                    if (TextUtils.isEmpty(searchKey)) {
                        viewHolder.nameText.setText(name);
                    } else {
                        Spannable span = EmoticonParser.parseEmoticonsHighlight(activity,
                                "01\t" + name, searchKey,
                                EmoticonParser.MODE_FOREGROUND, "#ff0000");
                        viewHolder.nameText.setText(span);
                    }
                    // statusText was hidden above, so it becomes visible only when the status is
                    // non-empty.
                    if (!status.equals("")) {
                        viewHolder.statusText.setVisibility(0);
                        viewHolder.statusText.setText(status);
                    }
                } catch (Exception e) {

                }
            }
        }
        return convertView;
    }

    /**
     * Returns 0 when there are no sections; otherwise it returns the size of that section's
     * members list.
     */
    public final int getChildrenCount(int groupPosition) {
        if (groups == null || groups.size() <= 0) {
            return 0;
        } else {
            return ((ListedRoomData) groups.get(groupPosition)).members.size();
        }
    }

    public final Object getGroup(int paramInt) {
        return groups.get(paramInt);
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final long getGroupId(int paramInt) {
        return paramInt;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            viewHolder = new GroupViewHolder(this);
            convertView = inflater.inflate(R.layout.grouplist_title, null);
            viewHolder.arrowView = ((ImageView) convertView.findViewById(R.id.img_arrow));
            viewHolder.titleView = ((TextView) convertView.findViewById(R.id.tv_GroupTitle));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (groupPosition < groups.size()) {
            ListedRoomData roomData = (ListedRoomData) groups.get(groupPosition);
            String s = "";
            // Header text: counts 1 to 4 and 6 append the member count, so text "X" with 3 members
            // gives "X(3)". Counts 0 and 5 show the text alone, and any other count leaves the
            // title empty.
            switch (roomData.count) {
                case 0:
                    s = roomData.text;
                    break;
                case 1:
                    s = roomData.text + "(" + roomData.members.size() + ")";
                    break;
                case 2:
                    s = roomData.text + "(" + roomData.members.size() + ")";
                    break;
                case 3:
                    s = roomData.text + "(" + roomData.members.size() + ")";
                    break;
                case 4:
                    s = roomData.text + "(" + roomData.members.size() + ")";
                    break;
                case 5:
                    s = roomData.text;
                    break;
                case 6:
                    s = roomData.text + "(" + roomData.members.size() + ")";
                    break;
            }
            viewHolder.titleView.setText(s);
            // The arrow image follows the section's selected flag.
            MoloUtils.setToggleImage(viewHolder.arrowView, roomData.selected);
        }
        return convertView;
    }

    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Children report as not selectable; taps are handled instead by the listeners on each row's
     * containerLayout.
     */
    public final boolean isChildSelectable(int paramInt1, int paramInt2) {
        return false;
    }
}
