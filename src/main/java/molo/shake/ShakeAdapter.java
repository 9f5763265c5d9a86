/*
 * Feeds ShakeActivity's expandable list from a copy of its groups: each ShakeState is a header and
 * each of its items, a moloid string or the "progress" placeholder, is one child row. getChildView
 * finds the matching roster user and draws the row by the activity's state: result text in states
 * 3 and 4, a disabled box and note for users with checked set, otherwise a check box that mirrors
 * selectedIds. Header touches are consumed and rows are not selectable, so picking happens only
 * through each row's select button.
 */
package molo.shake;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.UserWrapper;
import molo.util.MoloUtils;

public final class ShakeAdapter extends BaseExpandableListAdapter
{
    ShakeActivity activity;
    /**
     * The same object as this; SelectContactClickListener notifies the adapter through it.
     */
    ShakeAdapter selfRef;
    /**
     * The adapter's own list of groups, replaced only by updateData; the child methods index into
     * it.
     */
    List groups;
    AvatarImageLoader imageLoader;
    /** 好友人數最大上限設定*/
    final int maxSelectCount = 100;

    /** 屏蔽ListView項目點擊事件 */
    View.OnTouchListener touchListener = new ConsumeTouchListener(this);

    /** 選取聯絡人按鈕事件  */
    public View.OnClickListener clickListener = new SelectContactClickListener(this);

    public ShakeAdapter(ShakeActivity shakeActivity)
    {
        this.activity = shakeActivity;
        this.selfRef = this;
        this.groups = new ArrayList();
        this.imageLoader = new AvatarImageLoader(this.activity);
    }

    /**
     * Replaces the copy with the activity's current groups; addAll copies references, so the
     * ShakeState objects and their item lists stay shared.
     */
    public final void updateData()
    {
        this.groups.clear();
        this.groups.addAll(this.activity.groups);
    }

    /**
     * Returns the raw item, a moloid string or "progress".
     */
    public final Object getChild(int groupId, int childId)
    {
        return ((ShakeState)this.groups.get(groupId)).items.get(childId);
    }

    /**
     * Ids are positions only; hasStableIds returns false, so the list does not rely on them across
     * changes.
     */
    public final long getChildId(int groupId, int childId)
    {
        return (long)childId;
    }

    public final View getChildView(int groupId, int childId, boolean isLastChild, View view, ViewGroup parent)
    {
        ChildViewHolder childViewHolder;
        // A row is inflated once, then reused with the holder kept in its tag.
        if (view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            childViewHolder = new ChildViewHolder(this);
            view = inflater.inflate(R.layout.shakegroup_adapter, (ViewGroup)null);
            childViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            childViewHolder.checkBox = (ImageView) view.findViewById(R.id.cb_TransferSeleted);
            childViewHolder.faceImage = (NetworkImageView) view.findViewById(R.id.img_face);
            childViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            childViewHolder.messageText = (TextView) view.findViewById(R.id.lbl_list_msg);
            childViewHolder.progressLayout = (FrameLayout) view.findViewById(R.id.fl_progress);
            childViewHolder.selectButton = (Button) view.findViewById(R.id.ll_TransferSelect);
            view.setTag(childViewHolder);
        }
        else
        {
            childViewHolder = (ChildViewHolder)view.getTag();
        }

        // The check box, message and select button state are reset first because a recycled row
        // may still show another contact.
        MoloUtils.setCheckBoxImage(childViewHolder.checkBox, false);
        childViewHolder.messageText.setVisibility(View.GONE);
        childViewHolder.checkBox.setVisibility(View.VISIBLE);
        // The "progress" placeholder shows only the progress layout and keeps no user data.
        if (((String)((ShakeState) this.groups.get(groupId)).items.get(childId)).equals("progress"))
        {
            childViewHolder.progressLayout.setVisibility(View.VISIBLE);
            childViewHolder.itemLayout.setVisibility(View.GONE);
        }
        else
        {
            childViewHolder.progressLayout.setVisibility(View.GONE);
            childViewHolder.itemLayout.setVisibility(View.VISIBLE);
            // Rows at positions from the roster size on are left with the reset content. Otherwise
            // the roster is scanned for the user whose moloid equals the item parsed as a long, so
            // item "42" matches moloid 42; with no match, the row is returned after only the reset
            // above.
            if (childId < OfflineService.getModel().roster.size())
            {
                Iterator iterator = OfflineService.getModel().roster.iterator();

                UserWrapper user;
                do
                {
                    if (!iterator.hasNext())
                    {
                        user = null;
                        break;
                    }

                    user = (UserWrapper)iterator.next();
                }
                while (user.getMoloid() != Long.valueOf((String)((ShakeState)this.groups.get(groupId)).items.get(childId)).longValue());

                if (user == null)
                {
                    return view;
                }

                // In states 3 and 4 the check box gives way to a message: the added text in dark
                // colour for ids in addedIds, otherwise the waiting text in grey in state 3 or the
                // timeout text in red in state 4.
                if (this.activity.state == 3)
                {
                    childViewHolder.checkBox.setVisibility(View.GONE);
                    childViewHolder.messageText.setVisibility(View.VISIBLE);
                    if (OfflineService.getModel().addedIds.contains(user.getMoloid()))
                    {
                        childViewHolder.messageText.setText(OfflineService.instance.getString(R.string.add_Success));
                        childViewHolder.messageText.setTextColor(Color.rgb(56, 50, 49));
                    }
                    else
                    {
                        childViewHolder.messageText.setText(OfflineService.instance.getString(R.string.wait_Add2));
                        childViewHolder.messageText.setTextColor(Color.rgb(161, 161, 161));
                    }
                }
                else if (this.activity.state == 4)
                {
                    childViewHolder.checkBox.setVisibility(View.GONE);
                    childViewHolder.messageText.setVisibility(View.VISIBLE);
                    if (OfflineService.getModel().addedIds.contains(user.getMoloid()))
                    {
                        childViewHolder.messageText.setText(OfflineService.instance.getString(R.string.add_Success));
                        childViewHolder.messageText.setTextColor(Color.rgb(56, 50, 49));
                    }
                    else
                    {
                        childViewHolder.messageText.setText(OfflineService.instance.getString(R.string.wait_Over_Time));
                        childViewHolder.messageText.setTextColor(Color.rgb(200, 67, 67));
                    }
                }
                else if (user.checked)
                {
                    childViewHolder.messageText.setVisibility(View.VISIBLE);
                    childViewHolder.messageText.setText(OfflineService.instance.getString(R.string.already_Friend2));
                    MoloUtils.setDisabledImage(childViewHolder.checkBox);
                    childViewHolder.selectButton.setEnabled(false);
                }
                else
                {
                    childViewHolder.selectButton.setEnabled(true);
                    // selectedIds holds strings, so the moloid is turned into a string before the
                    // lookup.
                    if (this.activity.selectedIds.contains(user.getMoloid() + ""))
                    {
                        MoloUtils.setCheckBoxImage(childViewHolder.checkBox, true);
                    }
                }

                // The tag carries the moloid string that SelectContactClickListener toggles in
                // selectedIds.
                childViewHolder.selectButton.setTag(user.getMoloid() + "");
                childViewHolder.selectButton.setOnClickListener(this.clickListener);
                this.imageLoader.loadPerson(user, childViewHolder.faceImage);
                childViewHolder.nameText.setText(user.getShowName());
            }
        }

        return view;
    }

    public final int getChildrenCount(int groupPosition)
    {
        // Returns 0 when there are no groups, otherwise the group's item count with any
        // placeholder included.
        return this.groups.size() > 0 ? ((ShakeState)this.groups.get(groupPosition)).items.size() : 0;
    }

    public final Object getGroup(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    public final int getGroupCount()
    {
        return this.groups.size();
    }

    public final long getGroupId(int groupPosition)
    {
        return (long)groupPosition;
    }

    public final View getGroupView(int groudID, boolean isExpanded, View v, ViewGroup parent)
    {
        GroupViewHolder holder;

        if(v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            holder = new GroupViewHolder(this);
            v = inflater.inflate(R.layout.grouplist_title, null);
            holder.arrowImage = (ImageView)v.findViewById(R.id.img_arrow);
            holder.arrowImage.setVisibility(View.GONE);
            holder.titleText = (TextView)v.findViewById(R.id.tv_GroupTitle);
            holder.titleText.setTextColor(-6710887);
            v.setTag(holder);
            // Header touches are consumed so taps on a header do not reach the list.
            v.setOnTouchListener(this.touchListener);
        }
        else
        {
            holder = (GroupViewHolder)v.getTag();
        }

        // Reads the header from the activity's groups rather than the adapter copy.
        ShakeState shakeState = (ShakeState)this.activity.groups.get(groudID);
        if (groudID <= this.activity.groups.size())
        {
            String title;
            // Kinds 7 and 8 show the title with a count, minus the placeholder when
            // progressRowShown is true: 3 friends plus "progress" give 4 items and a count of 3.
            // Other kinds get an empty title.
            switch(shakeState.kind)
            {
                case 7:
                case 8:
                    if(this.activity.progressRowShown)
                    {
                        title = shakeState.title + "(" + (shakeState.items.size() - 1) + ")";
                    }
                    else
                    {
                        title = shakeState.title + "(" + shakeState.items.size() + ")";
                    }
                    break;
                default:
                    title = "";
            }

            holder.titleText.setText(title);
        }

        return v;
    }

    public final boolean hasStableIds()
    {
        return false;
    }

    /**
     * Rows are never selectable; picking goes through the select button's own listener.
     */
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }
}
