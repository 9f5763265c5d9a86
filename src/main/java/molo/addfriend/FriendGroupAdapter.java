/*
 * Lists the FriendGroup sections held in AddFriendActivity.friendItems. Each row is a title button
 * over a nested ListView that uses the group's own FriendAdapter. Rows are reused through a
 * GroupViewHolder stored as the view tag. Tapping a title toggles its nested list through
 * GroupToggleClickListener.
 */
package molo.addfriend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.media2.MediaUtils;

public final class FriendGroupAdapter extends BaseAdapter {

    AddFriendActivity activity;

    public FriendGroupAdapter(AddFriendActivity addfriendactivity) {
        super();
        activity = addfriendactivity;
    }

    public final int getCount() {
        return activity.friendItems.size();
    }

    /**
     * Returns the position itself, not the FriendGroup, so code needing the group reads
     * friendItems directly, as getView does.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        // A holder is made only when no recycled view is passed in. Its child views are found once
        // and kept in the tag for later binds.
        if(view == null) {
            LayoutInflater layoutinflater = LayoutInflater.from(activity);
            GroupViewHolder groupviewholder = new GroupViewHolder(this, (byte)0);
            view = layoutinflater.inflate(R.layout.grouplist_adapter, null);
            groupviewholder.contentList = (ListView) view.findViewById(R.id.lv_GroupContent);
            groupviewholder.arrowView = (ImageView) view.findViewById(R.id.img_arrow);
            groupviewholder.titleButton = (Button) view.findViewById(R.id.btn_GroupTitle);
            view.setTag(groupviewholder);
        }
        GroupViewHolder groupviewholder1 = (GroupViewHolder) view.getTag();
        FriendGroup friendgroup = (FriendGroup) activity.friendItems.get(i);
        // A new toggle listener is attached on every bind, replacing any listener already set on a
        // recycled button.
        groupviewholder1.titleButton.setOnClickListener(new GroupToggleClickListener(this, groupviewholder1));
        // Type 1 groups show the title followed by the real friend count, so a title with 12
        // friends reads title(12). Other types show the title alone.
        if(friendgroup.type == 1) {
            Button button = groupviewholder1.titleButton;
            String s = friendgroup.title;
            OfflineService offlineservice = OfflineService.instance;
            button.setText((new StringBuilder()).append(s).append("(").append(OfflineService.getModel().friendManager.getRealFriendCount()).append(")").toString());
        } else {
            groupviewholder1.titleButton.setText(friendgroup.title);
        }
        // The title button's id is set to the row position.
        groupviewholder1.titleButton.setId(i);
        groupviewholder1.contentList.setAdapter(friendgroup.panel);
        // The nested list is resized by MediaUtils only after its adapter is set, so the sizing
        // sees the group's rows.
        MediaUtils.setListViewHeightToContent(groupviewholder1.contentList);
        return view;
    }
}
