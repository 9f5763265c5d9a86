/*
 * Click handler shared by the title buttons, told apart by view id. Chat-left toggles edit mode on
 * the chat list. Chat-right, friend-left and add-friend each start an activity for a result.
 */
package molo.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import molo.addfriend.AddFriendActivity;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.choosemember.ChooseMemberActivity;
import molo.choosemember.EditMemberActivity;
import molo.main.chat.ChatListFragment;

/**
 * 全域Tab控制按鈕
 */
final class TabButtonClickListener
implements View.OnClickListener
{
    final MainActivity activity;

    TabButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
        case R.id.btn_title_chat_left:
            // Edit mode is toggled only while tab index 1 is showing and the ChatListFragment can
            // be found.
            if(activity.tabHost.getCurrentTab()==1)
            {
                ChatListFragment chatFragment = (ChatListFragment)
                    activity.findFragment(ChatListFragment.class);
                if(chatFragment != null){
                    chatFragment.toggleEditMode();
                }
            }
            break;
        case R.id.btn_title_chat_right: {
            // 開啟選擇成員的介面
            Intent intent = new Intent();
            intent.setClass(activity.activity, ChooseMemberActivity.class);
            // Mode 0 and request code 15 go to ChooseMemberActivity; this call goes through
            // MainActivity itself rather than through activity.activity.
            intent.putExtra("mode", 0);
            activity.startActivityForResult(intent, 15);
        } break;
        case R.id.btn_title_friend_left: {
            // 開啟編輯成員的介面
            Intent intent=new Intent();
            intent.setClass(activity.activity, EditMemberActivity.class);
            activity.activity.startActivityForResult(intent, 2);
        } break;
        case R.id.fl_ToAddFriend:{ // addFriend
            Intent intent=new Intent();
            intent.setClass(activity.activity, AddFriendActivity.class);
            // Count 3 holds the number of new friend requests as a string; Integer.parseInt throws
            // if it is not numeric.
            int newFrindCount = Integer.parseInt(OfflineService.getModel().statusStore.getCount(3));
            if(newFrindCount != 0) {
                // The five status texts are saved joined by commas, before the count changes.
                String temp = OfflineService.getModel().statusStore.getText(0)+","+
                        OfflineService.getModel().statusStore.getText(1)+","+
                        OfflineService.getModel().statusStore.getText(2)+","+
                        OfflineService.getModel().statusStore.getText(3)+","+
                        OfflineService.getModel().statusStore.getText(4);

                AppUtils.putPreference(activity.activity, "MoloApp", "OtherStatus", temp, 4);
                // The count drops by one for each visit; for a stored "3", the store and the badge
                // on tab widget child 3 both become "2".
                OfflineService.getModel().statusStore.setCount((newFrindCount-1)+"");
                TextView tv_NoRead = (TextView) activity.tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tv_NoRead);
                MainActivity.setBadgeText(tv_NoRead, (newFrindCount-1)+"");
            }
            // AddFriendActivity opens even when the count is 0.
            activity.activity.startActivityForResult(intent, 4);
        } break;
        }
    }

}
