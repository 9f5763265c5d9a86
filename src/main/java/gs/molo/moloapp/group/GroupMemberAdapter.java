/*
 * Drives the group member screen as a grid. Each list row holds four cells: the first rowCount
 * rows come from members and the rest from invitees. loadMembers fills both lists from member
 * beans according to the activity's mode, reserving leading null slots for fixed cells. These are
 * the add button at index 0 and, in modes 3 and 4, the current user at index 1. It then calls
 * updateCounts and notifyDataSetChanged. getView inflates or reuses a row and sets its section
 * header, and bindRow fills each cell's avatar, name and delete button, tagging them for
 * MemberClickListener, which edits the same two lists.
 */
package gs.molo.moloapp.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.image.NetworkImageView;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.model.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

public final class GroupMemberAdapter extends BaseAdapter {
    private final int columns;
    /**
     * True in mode 3, true in mode 4 only when the current user's record has permission 1, and
     * false otherwise. It decides which delete buttons are shown.
     */
    boolean canManage;
    /**
     * Total rows reported by getCount: member rows plus invitee rows, as of the last updateCounts
     * call.
     */
    int count;
    /**
     * Beans with state 0 or 5, shown after the member rows. In modes other than 3 and 4, the
     * current user's own record is appended last.
     */
    List invitees;
    /**
     * May hold null placeholders. Its indices match cell positions (row * 4 + column), so a delete
     * tag's count is a position in this list.
     */
    List members;
    /**
     * Rows taken by members, ceil(members.size() / 4). Rows from this index on show invitees.
     */
    int rowCount;
    private Bitmap defaultAvatar;
    CreateGroupActivity activity;
    /**
     * One listener is shared by every avatar and delete button; it tells them apart by view id and
     * tag.
     */
    View.OnClickListener itemClickListener;

    public GroupMemberAdapter(CreateGroupActivity activity) {
        super();
        this.canManage = false;
        this.columns = 4;
        this.count = 0;
        this.itemClickListener = new MemberClickListener(this);
        this.activity = activity;
        this.defaultAvatar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_person_default);
        this.members = new ArrayList();
        this.invitees = new ArrayList();
        // Two null slots before any load give one visible row, which is why rowCount and count
        // start at 1.
        this.members.add(null);
        this.members.add(null);
        this.rowCount = 1;
        this.count = 1;
    }

    private void loadAvatar(NetworkImageView imageView, String moloKey) {
        this.activity.imageLoader.loadAvatar(moloKey, imageView);
    }

    // Rows below rowCount show members, the rows after them show invitees; each row holds four cells.
    private void bindRow(FrameLayout[] rowCells, int row) {
        TextView nameLabel;
        if(row < this.rowCount) {
            // Member row r covers indices 4r to 4r+3. For example, row 1 shows members 4 to 7.
            int startIndex = row * 4;
            for (int col = 0; col < 4; col++) {
                int dataIndex = startIndex + col;
                NetworkImageView avatarView = (NetworkImageView) rowCells[col].findViewById(R.id.btn_add_member);
                nameLabel = (TextView) rowCells[col].findViewById(R.id.tv_group_crate_add);
                Button deleteBtn = (Button) rowCells[col].findViewById(R.id.btn_del_member);

                // Listeners and tags are reset first because row views are recycled, and a stale
                // tag would send a click to another cell's member.
                avatarView.setOnClickListener(this.itemClickListener);
                avatarView.setTag(null);
                deleteBtn.setTag(null);
                deleteBtn.setOnClickListener(this.itemClickListener);

                if (dataIndex < this.members.size()) {
                    deleteBtn.setBackgroundResource(R.drawable.btn_group_del_member);
                    BaseGroupMember member = (BaseGroupMember) this.members.get(dataIndex);
                    if (member != null) {
                        // The delete tag records the list (enabled true means members) and the
                        // index. MemberClickListener reads both back.
                        StateHolder tag = new StateHolder(this, (byte) 0);
                        avatarView.setTag(member.getMoloKey());
                        tag.enabled = true;
                        tag.count = dataIndex;
                        deleteBtn.setTag(tag);
                    }

                    // In mode 3, index 0 is the add button and index 1 is the current user, looked
                    // up by moloid through the friend manager rather than taken from the list.
                    if (this.activity.mode == 3) {
                        if (dataIndex == 0) {
                            avatarView.setImageResource(R.drawable.btn_group_add_member);
                            nameLabel.setText(OfflineService.instance.getString(R.string.title_AddNew));
                            avatarView.setVisibility(0);
                            nameLabel.setVisibility(0);
                            deleteBtn.setVisibility(4);
                        } else if (dataIndex == 1) {
                            OfflineService service = OfflineService.instance;
                            FriendManager friendManager = OfflineService.getModel().friendManager;
                            OfflineService service1 = OfflineService.instance;
                            MoloUser user = friendManager.getPlayerByMoloId(
                                    OfflineService.getModel().selfManager.getUserInfo().getMoloid());
                            avatarView.setTag(user.getMoloKey());
                            // When getHeadCT() is 0 the bundled default drawable is used instead
                            // of the network loader.
                            if (user.getHeadCT() != 0) {
                                this.loadAvatar(avatarView, user.getMoloKey());
                            } else {
                                avatarView.setImageResource(R.drawable.icon_person_default);
                            }

                            deleteBtn.setBackgroundResource(R.drawable.management);
                            nameLabel.setText(user.getName());
                            deleteBtn.setVisibility(0);
                            nameLabel.setVisibility(0);
                            avatarView.setVisibility(0);
                            // The self cell's button shows the management icon but has no
                            // listener, so it is display-only.
                            deleteBtn.setOnClickListener(null);
                        } else {
                            this.loadAvatar(avatarView, member.getMoloKey());
                            nameLabel.setText(member.getChatUserInfo().getName());
                            deleteBtn.setVisibility(0);
                            avatarView.setVisibility(0);
                            nameLabel.setVisibility(0);
                        }
                    } else if (this.activity.mode == 4) {
                        if (dataIndex == 0) {
                            avatarView.setImageResource(R.drawable.btn_group_add_member);
                            nameLabel.setText(OfflineService.instance.getString(R.string.title_AddNew));
                            avatarView.setVisibility(0);
                            nameLabel.setVisibility(0);
                            deleteBtn.setVisibility(4);
                        } else if (dataIndex == 1) {
                            // Only a manager sees the management icon on their own cell, and its
                            // listener is cleared so the cell cannot be deleted.
                            if (this.canManage) {
                                deleteBtn.setBackgroundResource(R.drawable.management);
                                deleteBtn.setVisibility(0);
                            } else {
                                deleteBtn.setVisibility(4);
                            }

                            deleteBtn.setOnClickListener(null);
                            if (member == null) {
                                OfflineService service = OfflineService.instance;
                                FriendManager friendManager = OfflineService.getModel().friendManager;
                                OfflineService service1 = OfflineService.instance;
                                MoloUser user = friendManager.getPlayerByMoloId(
                                        OfflineService.getModel().selfManager.getUserInfo().getMoloid());
                                this.loadAvatar(avatarView, user.getMoloKey());
                                nameLabel.setText(user.getName());
                                avatarView.setTag(user.getMoloKey());
                            } else {
                                this.loadAvatar(avatarView, member.getMoloKey());
                                nameLabel.setText(member.getChatUserInfo().getName());
                            }

                            avatarView.setVisibility(0);
                            nameLabel.setVisibility(0);
                        } else if (member != null) {
                            this.loadAvatar(avatarView, member.getMoloKey());
                            nameLabel.setText(member.getChatUserInfo().getName());
                            if (this.canManage) {
                                deleteBtn.setVisibility(0);
                            } else if (member.getPermission() == 1) {
                                deleteBtn.setBackgroundResource(R.drawable.management);
                                deleteBtn.setVisibility(0);
                                deleteBtn.setOnClickListener(null);
                            } else {
                                deleteBtn.setVisibility(4);
                            }

                            avatarView.setVisibility(0);
                            nameLabel.setVisibility(0);
                        } else {
                            avatarView.setVisibility(4);
                            nameLabel.setVisibility(4);
                            deleteBtn.setVisibility(4);
                        }
                    } else if (member != null) {
                        this.loadAvatar(avatarView, member.getMoloKey());
                        nameLabel.setText(member.getChatUserInfo().getName());
                        if (member.getPermission() == 1) {
                            deleteBtn.setBackgroundResource(R.drawable.management);
                            deleteBtn.setVisibility(0);
                            deleteBtn.setOnClickListener(null);
                        } else {
                            deleteBtn.setVisibility(4);
                        }

                        avatarView.setVisibility(0);
                        nameLabel.setVisibility(0);
                    } else {
                        deleteBtn.setVisibility(4);
                        avatarView.setVisibility(4);
                        nameLabel.setVisibility(4);
                    }
                } else {
                    // Cells past the list end use INVISIBLE (4) rather than GONE, so the
                    // four-column layout keeps its spacing.
                    avatarView.setVisibility(4);
                    nameLabel.setVisibility(4);
                    deleteBtn.setVisibility(4);
                }
            }
        } else {
            // Invitee rows restart at index 0 of invitees. With rowCount 2, row 3 covers invitees
            // 4 to 7.
            int startIndex = (row - this.rowCount) * 4;

            for (int col = 0; col < 4; col++) {
                int dataIndex = startIndex + col;
                NetworkImageView avatarView = (NetworkImageView) rowCells[col].findViewById(R.id.btn_add_member);
                nameLabel = (TextView) rowCells[col].findViewById(R.id.tv_group_crate_add);
                Button deleteBtn = (Button) rowCells[col].findViewById(R.id.btn_del_member);
                avatarView.setOnClickListener(this.itemClickListener);
                avatarView.setTag(null);
                deleteBtn.setTag(null);
                deleteBtn.setOnClickListener(this.itemClickListener);

                if (dataIndex < this.invitees.size()) {
                    BaseGroupMember member = (BaseGroupMember) this.invitees.get(dataIndex);
                    if (member != null) {
                        this.loadAvatar(avatarView, member.getMoloKey());
                        nameLabel.setText(member.getChatUserInfo().getName());
                        StateHolder tag = new StateHolder(this, (byte) 0);
                        avatarView.setTag(member.getMoloKey());
                        // enabled false routes the delete click to the invitees list.
                        tag.enabled = false;
                        tag.count = dataIndex;
                        deleteBtn.setTag(tag);
                    }

                    // Invitee delete buttons are shown only to managers, in every mode.
                    if (!this.canManage) {
                        deleteBtn.setVisibility(4);
                    } else {
                        deleteBtn.setVisibility(0);
                    }

                    avatarView.setVisibility(0);
                    nameLabel.setVisibility(0);
                } else {
                    avatarView.setVisibility(4);
                    nameLabel.setVisibility(4);
                    deleteBtn.setVisibility(4);
                }
            }
        }
    }

    /**
     * Rounds each list size up to whole rows of four. For example, 5 members and 3 invitees give
     * rowCount 2 and count 2 + 1 = 3. Both values are cached, so they reflect the list sizes only
     * as of this call.
     */
    final void updateCounts() {
        int divider = this.members.size() / 4;
        if(this.members.size() % 4 > 0) {
            ++divider;
        }
        this.rowCount = divider;
        this.count = divider;
        int inviteeRows = this.invitees.size() / 4;
        inviteeRows = this.invitees.size() % 4 > 0 ? inviteeRows+1 : inviteeRows;
        this.count = this.count+inviteeRows;
    }

    /**
     * Copies members without null placeholders and keeps their order. An all-null list gives an
     * empty result.
     */
    public final List getNonEmptyMembers() {
        List result = new ArrayList();
        for(Object bgm:members) {
            if(bgm != null){
                result.add(bgm);
            }
        }

        return result;
    }

    /**
     * Clears both lists before refilling, so repeated calls do not duplicate entries. The beans
     * list is only read.
     */
    public final void loadMembers(List beans) {
        this.members.clear();
        this.invitees.clear();
        // Mode 3 adds two null slots, for the add button and the self cell, then every bean as a
        // member whatever its state, and always grants management.
        if(this.activity.mode == 3) {
            this.members.add(null);
            this.members.add(null);
            this.canManage = true;
            this.members.addAll(beans);
        } else if(this.activity.mode == 4) {
            this.members.add(null);
            GroupManager groupManager = OfflineService.model.groupManager;
            GroupManager.lastAction = "CreateGroupActivity.MODE_EDIT";
            BaseGroupMember self = OfflineService.model.groupManager.getGroupMember(this.activity.groupId, OfflineService.model.selfManager.getUserInfo().getMoloKey());
            this.members.add(self);
            if(self != null && self.getPermission() == 1) {
                this.canManage = true;
            } else {
                this.members.add(null);
                this.canManage = false;
            }

            List beanList = beans;
            int index = 0;
            while(true) {
                if(index >= beanList.size()) {
                    break;
                }

                Object bean = beanList.get(index);
                int state = ((BaseGroupMember)bean).getState();
                // State 1 beans become members, states 0 and 5 become invitees, and any other
                // state is skipped.
                if(state != 1) {
                    if(state != 0 && state != 5) {
                        ++index;
                        continue;
                    }

                    this.invitees.add(bean);
                } else if(!this.canManage) {
                    if(((BaseGroupMember)bean).getPermission() != 1) {
                        this.members.add(bean);
                    } else {
                        // For a non-manager, a permission-1 member fills reserved slot 2. Each
                        // such bean overwrites the slot, so only the last one stays.
                        this.members.set(2, bean);
                    }
                } else {
                    this.members.add(bean);
                }

                ++index;
            }

            // An unfilled reserved slot is removed, so later members shift up next to the user.
            if(this.members.size() > 2 && this.members.get(2) == null) {
                this.members.remove(2);
            }
        } else {
            // Other modes reserve slot 0 for a permission-1 member and apply the same state rules.
            // Any other member is appended.
            this.canManage = false;
            this.members.add(null);
            Iterator iterator = beans.iterator();
            BaseGroupMember member;
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                member = (BaseGroupMember)iterator.next();
                int state = member.getState();
                if(state != 1) {
                    if(state != 0 && state != 5) {
                        continue;
                    }

                    this.invitees.add(member);
                    continue;
                }

                if(member.getPermission() != 1) {
                    this.members.add(member);
                    continue;
                }

                this.members.set(0, member);
            }

            // If no permission-1 member arrived, the empty slot 0 is dropped and the grid starts
            // with the first member.
            if(this.members.size() > 0 && this.members.get(0) == null) {
                this.members.remove(0);
            }

            GroupManager groupManager = OfflineService.model.groupManager;
            GroupManager.lastAction = "CreateGroupActivity.瀏覽";
            ChatGroupMember self = OfflineService.model.groupManager.getGroupMember(this.activity.groupId, OfflineService.model.selfManager.getUserInfo().getMoloKey());
            // The current user's record is appended to invitees, so it counts toward the invitee
            // header total.
            this.invitees.add(self);
        }

        this.updateCounts();
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    /**
     * Rows carry no item object; clicks are resolved through view tags instead.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the title, divider and four panels, so recycled rows skip
        // findViewById.
        PanelViews holder;
        if(convertView == null) {
            holder = new PanelViews(this, (byte) 0);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.create_group_layout, null);
            holder.title = (TextView)convertView.findViewById(R.id.group_title);
            holder.panels[0] = (FrameLayout)convertView.findViewById(R.id.member_1);
            holder.panels[1] = (FrameLayout)convertView.findViewById(R.id.member_2);
            holder.panels[2] = (FrameLayout)convertView.findViewById(R.id.member_3);
            holder.panels[3] = (FrameLayout)convertView.findViewById(R.id.member_4);
            holder.container = (FrameLayout)convertView.findViewById(R.id.title_divider);
            convertView.setTag(holder);
        } else {
            holder = (PanelViews)convertView.getTag();
        }

        FrameLayout divider = holder.container;
        // 8 is View.GONE. The divider is hidden by default and shown only on the first invitee
        // row.
        int gone = 8;
        divider.setVisibility(gone);
        // position == rowCount is reached only when count exceeds rowCount, that is, when invitees
        // is non-empty.
        if(position < this.rowCount) {
            if(position > 0) {
                holder.title.setVisibility(8);
            } else if(position == 0) {
                // members.size() includes null slots, so outside mode 5 one is subtracted. For
                // example, mode 3 with 3 beans has size 5 and shows 4.
                if(this.activity.mode != 5) {
                    holder.title.setText(OfflineService.instance.getString(R.string.member2) + ":" + (this.members.size() - 1));
                } else {
                    holder.title.setText(OfflineService.instance.getString(R.string.member2) + ":" + this.members.size());
                }

                holder.title.setVisibility(0);
            }
        } else if(position > this.rowCount) {
            // Rows after the first invitee row get no header.
            holder.title.setVisibility(8);
        } else {
            // First invitee row carries the invitee header and divider.
            holder.container.setVisibility(0);
            holder.title.setText(OfflineService.instance.getString(R.string.string_tv_InviteMember) + ":" + this.invitees.size());
            holder.title.setVisibility(0);
        }

        this.bindRow(holder.panels, position);
        return convertView;
    }
}
