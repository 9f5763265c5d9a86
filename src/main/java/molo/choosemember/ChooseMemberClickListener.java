/*
 * Handles taps on the choose-member screen. The send button turns the current selection into
 * member keys and dispatches them according to the activity's mode. The other three ids show,
 * close or clear the search bar. It works directly on ChooseMemberActivity's fields, so the
 * activity's onCreate must have run first.
 */
package molo.choosemember;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.chat.ChatGroupMember;

import java.util.ArrayList;
import java.util.List;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class ChooseMemberClickListener implements View.OnClickListener {
    final ChooseMemberActivity activity;

    ChooseMemberClickListener(ChooseMemberActivity self) {
        activity = self;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_SendChoice:

            // Modes 0, 1 and 2 return, leaving the screen open with loading shown until
            // handleMessage dismisses it. Modes 3 and 4 break and fall through to finish. Any
            // other mode, including the -1 default, does nothing.
            switch( activity.mode ) {
                case 0: // 正常发起群聊天
                    String[] locations = new String[activity.selectedMembers.size()];
                    for (int x = 0; x < locations.length; x++)
                        locations[x] = ((MoloUser) activity.selectedMembers.get(x)).getMoloKey();
                    activity.chatManager.requestIds(locations);
                    activity.context.showLoading();
                    return;
                case 1: // 邀请成员加入已有群聊
                    String[] ids = new String[activity.selectedMembers.size()];
                    for (int x = 0; x < ids.length; x++) ids[x] = ((MoloUser) activity.selectedMembers.get(x)).getMoloKey();
                    String roomid = activity.getIntent().getStringExtra("roomid");
                    activity.chatManager.requestMembers(roomid, ids);

                    activity.context.showLoading();
                    return;
                case 2: // 从好友详细页面选择发起群聊天
                    // One extra slot holds the friend key from the intent, placed last. For
                    // example, two picks give [key1, key2, friendKey].
                    String[] ids1 = new String[activity.selectedMembers.size() + 1];
                    for (int x = 0; x < activity.selectedMembers.size(); x++) {
                        ids1[x] = ((MoloUser) activity.selectedMembers.get(x)).getMoloKey();
                    }
                    ids1[activity.selectedMembers.size()] = activity.getIntent().getStringExtra("friend_molo_key");
                    
                    activity.chatManager.requestIds(ids1);
                    activity.context.showLoading();
                    return;
                case 3: // 返回所发起的参与者我所选择的的ID
                	StringBuffer i = new StringBuffer();
                	
                	// index is 0 only for the first entry, so the result has no leading comma, for
                	// example "a,b,c".
                	int index = 0;
                	
                	for (Object object : activity.selectedMembers) {
						MoloUser p = (MoloUser) object;
						
						if (index == 0) {
							i.append(p.getRoomerMoloID());
						}else {
							i.append("," + p.getMoloid());
						}
						
						index++;
					}
                	
                	Intent intent = new Intent();
                	intent.putExtra("Friends", i.toString());
                	activity.context.setResult(Activity.RESULT_CANCELED, intent);
                	break; 
                case 4: // 更新好友的状态 相当于是邀请进群
                    List list = new ArrayList();
                    
                    // In mode 4 the selection may hold MoloUser or ChatGroupMember objects,
                    // depending on what the data listener supplied, so both types are read.
                    for (Object object : activity.selectedMembers) {
                    	if (object instanceof MoloUser) {
                    		list.add(((MoloUser) object).getMoloKey());
						}else {
							list.add(((ChatGroupMember) object).getMoloKey());
						}
					}
                    // Without quick send, the keys go to the notifier and the group manager. With
                    // it, they are returned to the caller as a "member" string array under result
                    // code 1.
                    if (!activity.quickSend) {
                    	activity.chatManager.requestBatch(list);
                    	OfflineService.model.groupManager.updateFriendStatus(list);
					}else {
	                    Intent temp = new Intent();
	                    String[] ms = new String[list.size()];
	                    list.toArray(ms);
	                    temp.putExtra("member", ms);
	                    activity.setResult(1, temp);
					}
                    break;
                default:
                    return;
            }
            activity.context.finish();
            
            break;
        case R.id.btn_title_choose_search:    // 显示搜索框
            activity.searchBar.setVisibility( View.VISIBLE );
            activity.searchInput.requestFocus();
            // 显示键盘
            AppUtils.toggleKeyboard(activity.context) ;
            break ;
        case R.id.ll_choose_search_exit:       // 取消搜索
            AppUtils.hideKeyboard(activity.context) ;
            activity.searchBar.setVisibility( View.GONE );
            activity.notFoundLabel.setVisibility(View.GONE) ;
            // Setting empty text also fires ChooseMemberTextWatcher, which restores the full list
            // and hides the not-found label.
            activity.searchInput.setText("");
            break ;
        case R.id.ll_choose_search_clear:       // 清除搜索的文本
            // The watcher already restores the list on empty text; the lines below repeat that and
            // also hide the keyboard.
            activity.searchInput.setText("");
            activity.memberAdapter.setItems(activity.allMembers);
            activity.memberListView.setVisibility( View.VISIBLE );
            activity.notFoundLabel.setVisibility( View.GONE );
            AppUtils.hideKeyboard(activity.context) ;
            break ;
        default:
            break;
        }
    }
}
