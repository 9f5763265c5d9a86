/*
 * Shows a long-press action menu for a contact or group row, reading the row's ContactViewHolder
 * from the pressed view's tag. A type 0 row whose moloid resolves to a real friend gets a
 * four-item menu handled by RoomDialogClickListener. Before that menu shows, the fragment's
 * lastUpdate and status are set to that row's moloid and type. A type 1 row gets a two-item menu
 * handled by ChatOrExitDialogListener, but only when the signed-in user's member state in that
 * group is 1.
 */
package molo.main.contacts;

import android.app.AlertDialog;
import android.view.View;

import gs.molo.moloapp.model.GroupManager;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

final class ContactLongClickListener implements View.OnLongClickListener {

    final ContactListAdapter adapter;

    ContactLongClickListener(ContactListAdapter contactListAdapter) {
        adapter = contactListAdapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        ContactViewHolder viewHolder = (ContactViewHolder) v.getTag();
        AlertDialog.Builder builder = null;
        // Type 0 is a contact row; a timestamp of 0 or a non-friend shows no menu.
        if (viewHolder.type == 0) {
            // 联系人
            if (viewHolder.timestamp != 0L
                    && OfflineService.getModel().friendManager
                            .isRealFriend((RoomSummary) OfflineService.getModel().friendManager
                                    .getPlayerByMoloId(viewHolder.timestamp))) {
                // 非黑名单好友
                FriendFragment fragment = adapter.parentFragment;
                // Later handlers such as SendConfirmClickListener and SendMoloIdClickListener read
                // the friend's moloid from the fragment's lastUpdate, so it must be set before the
                // menu opens.
                fragment.lastUpdate = ((ContactViewHolder) v.getTag()).timestamp;
                fragment.status = ((ContactViewHolder) v.getTag()).type;
                String strList[] = new String[] { // 好友操作选项列表
                                                  fragment.getString(R.string.title_Chat), // 与对方聊天
                        fragment.getString(R.string.string_btn_Hidden), // 聊天记录屏蔽
                        fragment.getString(R.string.block_user), // 加入黑名单
                        OfflineService.instance.getString(R.string.string_item_DeletContacts)
                        // 删除好友
                };
                builder = new AlertDialog.Builder(fragment.mainActivity);
                MoloUser user = OfflineService.getModel().friendManager
                        .getPlayerByMoloId(Long.valueOf(fragment.lastUpdate));
                builder.setTitle(user.getShowName());
                // The array order matters, because the listener receives the chosen index into
                // this array.
                builder.setItems(strList, new RoomDialogClickListener(fragment, user));
                builder.setNeutralButton(R.string.cancel, null);
                builder.show();
            }
        } else {
            if (viewHolder.type == 1) {
                // 群
                FriendFragment fragment = adapter.parentFragment;
                String strList[] = new String[] { // 群操作列表
                        fragment.getString(R.string.group_Talk), // 群对讲
                        fragment.getString(R.string.quit_Group)// 退出群
                };
                builder = new AlertDialog.Builder(fragment.mainActivity);
                builder.setTitle(((ContactViewHolder) v.getTag()).nameText.getText());

                String groupKey = ((ContactViewHolder) v.getTag()).key;
                GroupManager.lastAction = "FriendFragment PopEditGroupList";
                // Looks up the signed-in user's own membership, by moloKey, in the group named by
                // the row's key.
                int state = OfflineService.model.groupManager.getGroupMember(groupKey,
                        OfflineService.model.selfManager.getUserInfo().getMoloKey())
                        .getState();
                // Any state other than 1 shows no menu.
                if (state == 1) {
                    builder.setItems(strList, new ChatOrExitDialogListener(fragment, groupKey));
                    builder.setNeutralButton(R.string.cancel, null);
                    builder.show();
                }
            }
        }
        // Returns true for every long press, even when no menu was shown, so the event is consumed
        // and no ordinary click follows it.
        return true;
    }

}
