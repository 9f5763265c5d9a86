/*
 * Shared click handler for the member grid's avatars and delete buttons, told apart by view id. An
 * avatar with no tag opens the member chooser in mode 4. A tagged avatar looks up its moloKey as a
 * friend or, failing that, as a group member, and shows an action panel in the activity's dialog;
 * the panel variant depends on whether the user is self, the relation type, or non-friend status.
 * A delete button reads its StateHolder to pick the members or invitees list, updates friend and
 * group state for that key, removes the entry and refreshes the adapter.
 */
package gs.molo.moloapp.group;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.notify.GroupNotifier;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.choosemember.ChooseMemberActivity;
import molo.ser.model.MoloUser;

final class MemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;

    MemberClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        MoloUser user;
        String moloKey;
        BaseGroupMember member;
        switch(view.getId()) {
            case R.id.btn_add_member: {
                // bindRow leaves the tag null on the add cell, so an untagged avatar means adding
                // a member.
                if(view.getTag() == null) {
                    intent = new Intent();
                    intent.setClass(this.adapter.activity, ChooseMemberActivity.class);
                    intent.putExtra("mode", 4);
                    this.adapter.activity.startActivity(intent);
                } else {
                    moloKey = (String)view.getTag();
                    user = OfflineService.model.friendManager.getPlayerByKey(moloKey);
                    // For a non-friend, a minimal MoloUser with just the name and key is built
                    // from the group record and shown with variant 5.
                    if(user == null) {
                        GroupManager groupManager = OfflineService.model.groupManager;
                        GroupManager.lastAction = "CreateMemberAdapter 非好友";
                        member = OfflineService.model.groupManager.getGroupMember(this.adapter.activity.groupId, moloKey);
                        user = new MoloUser();
                        user.setName(member.getChatUserInfo().getName());
                        user.setMoloKey(member.getMoloKey());
                        this.adapter.activity.dialogHelper.showActions(user, 5);
                    } else {
                        // The user's own cell gets variant 0. Other friends get variant 1, or
                        // variant 9 when relationType is 3.
                        if(user.getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())) {
                            this.adapter.activity.dialogHelper.showActions(user, 0);
                        } else if(user.getRelationType() != 3) {
                            this.adapter.activity.dialogHelper.showActions(user, 1);
                        } else {
                            this.adapter.activity.dialogHelper.showActions(user, 9);
                        }
                    }

                    // The panel root is installed only after showActions has filled it for this
                    // user.
                    this.adapter.activity.dialog.setContentView(this.adapter.activity.dialogHelper.root);
                    this.adapter.activity.dialog.show();
                }

                break;
            }
            case R.id.btn_del_member: {
                if(view.getTag() != null) {
                    StateHolder tag = (StateHolder) view.getTag();
                    // The tag count is the index in the list that enabled names (true: members,
                    // false: invitees). It stays valid
                    // only until that list changes, and the rebind after notifyDataSetChanged
                    // renews it.
                    if(tag.enabled) {
                        // Both branches run the same steps on their own list: markMemberAsFriend,
                        // then requestReject for a friend or removal from nonFriendMembers
                        // otherwise, and finally removal from the adapter list.
                        member = (BaseGroupMember) this.adapter.members.get(tag.count);
                        OfflineService.model.groupManager.markMemberAsFriend(member.getMoloKey());
                        user = OfflineService.model.friendManager.getPlayerByKey(member.getMoloKey());
                        if(user != null) {
                            GroupNotifier controller = this.adapter.activity.groupManager;
                            GroupNotifier.requestReject(member.getMoloKey());
                        } else {
                            this.adapter.activity.nonFriendMembers.remove(this.adapter.members.get(tag.count));
                        }

                        this.adapter.members.remove(tag.count);
                    } else {
                        member = (BaseGroupMember) this.adapter.invitees.get(tag.count);
                        OfflineService.model.groupManager.markMemberAsFriend(member.getMoloKey());
                        user = OfflineService.model.friendManager.getPlayerByKey(member.getMoloKey());
                        if(user != null) {
                            GroupNotifier controller = this.adapter.activity.groupManager;
                            GroupNotifier.requestReject(member.getMoloKey());
                        } else {
                            this.adapter.activity.nonFriendMembers.remove(this.adapter.invitees.get(tag.count));
                        }

                        this.adapter.invitees.remove(tag.count);
                    }

                    // Row counts are recomputed here only once invitees is empty. Otherwise
                    // getCount keeps its earlier value.
                    if(this.adapter.invitees.size() == 0) {
                        this.adapter.updateCounts();
                    }

                    // Causes visible rows to be rebound, which renews every cell's tag index.
                    this.adapter.notifyDataSetChanged();
                }

                break;
            }
        }
    }
}
