/*
 * Lets the user pick people from a searchable multi-select list. Depending on the integer mode
 * from the launching intent, it then sends their keys to the group notifier or returns them as a
 * result. onCreate reads the intent, seeds allMembers and binds the list. The click, text-watcher
 * and data-listener helpers read and write this activity's package-level fields directly, so
 * onCreate must run before any of them. The activity is registered with the notifier only between
 * onResume and onPause, and handleMessage reacts to the result codes it receives there.
 */
package molo.choosemember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.notify.GroupNotifier;
import gs.molo.moloapp.group.RoomEventListener;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.chathistory.ChatHistoryActivity;
import molo.core.task.callback.ResultCallback;
import molo.gui.image.AvatarImageLoader;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

/**
 * 发起聊天 选择好友页面 所有好友
 */
public class ChooseMemberActivity extends  moloProcActivity implements RoomEventListener  {

    // 上下文
	ChooseMemberActivity context = null;

    AutoCompleteTextView searchInput = null;
    private Button searchButton = null;
	LinearLayout searchBar = null;
    /**
     * clearSearchPanel is hidden in onCreate and is then shown only while the search input holds
     * text.
     */
    LinearLayout clearSearchPanel = null;


    private LinearLayout exitSearchPanel = null;

    TextView notFoundLabel = null;

    ListView memberListView = null;
    private Button sendButton = null;
	MemberListAdapter  memberAdapter = null;

	GroupNotifier chatManager = null;
	
	// 开启群聊天页面的根id
	private String roomId = null;
	/**
	 * quickSend keeps the isQuick extra for the whole life of the activity. quickMode is cleared
	 * after its first use in onResume, and it is forced on in mode 1.
	 */
	boolean quickSend;

	private boolean quickMode;
	
	/**
	 * Set from the "mode" extra in onCreate, which defaults to -1 when the extra is absent. The
	 * listeners, the list casts and the button label all branch on it.
	 */
	int mode = 0;

	/**
	 * allMembers is the full pickable list that searches filter and restore from. selectedMembers
	 * holds the chosen objects, compared with equals, and survives filtering because it is kept
	 * apart from the adapter's copy.
	 */
	List allMembers = new ArrayList();
	List selectedMembers = new ArrayList();

	public AvatarImageLoader panelAdapter;
	
    /**
     * 点击事件处理实体
     */
    View.OnClickListener clickListener = new ChooseMemberClickListener(this) ;

    TextWatcher textWatcher = new ChooseMemberTextWatcher(this);

	ResultCallback dataListener = new ChooseMemberDataListener(this);

    /**
     * 更新发送按钮
     */
    private void updateSendButton() {

        // For example, with three picks in mode 4 the button shows the invite string followed by
        // "(3)". With none it shows the bare label and is disabled.
        Object text_send_btn = mode == 4 ? getString(R.string.string_btn_Invite):getString(R.string.OK);
        if (selectedMembers.size() > 0) {
        	text_send_btn = text_send_btn + "(" + selectedMembers.size() + ")";
		}
        sendButton.setText((String)text_send_btn);

        int count = selectedMembers.size();

        sendButton.setEnabled(count > 0);
    }
    
    /**
     * Refreshes the send button on every call. Because each row bind calls this, the rebind after
     * notifyDataSetChanged also brings the label in line after a removal.
     */
    public final List getSelectedMembers(){
    	
    	updateSendButton();
    	
    	return selectedMembers;
    }
    
    public final void addSelectedMember(Object loadMember){
    	selectedMembers.add(loadMember);
    	updateSendButton();
    }
    

	@Override
	public final void handleMessage(Object ... message) {
		// message[0] is the Integer result code, and the meaning of the remaining slots depends on
		// it.
		switch( (Integer) message[0]) {
			case 13023:
			{
				// 收到结果回调
				String roomid = String.valueOf(message[1]);

				boolean addSucess = (boolean) message[2]; // 返回创建结果

				context.dismissLoading();

				// On success the chat history screen is opened with type 4 and the returned room
				// id, and this picker closes. In mode 2, RESULT_OK is set first for the calling
				// screen.
				if(addSucess) {
					Intent loadMember = new Intent();
					
					if (mode == 2) {
						setResult(RESULT_OK, loadMember);
					}
					
					loadMember.setClass(context, ChatHistoryActivity.class);
					loadMember.putExtra("type", 4);
					loadMember.putExtra("roomid", roomid);
					context.startActivity(loadMember);
					finish();
				} else {
					context.showToast(R.string.hint_Create_Fail);
				}
				break;
			}
			case 13016: // 获取所有群聊天成员成功并显示

                GroupRoom groupRoom = (GroupRoom) message[1];
                List result = groupRoom.loadMembers();

                List newList = new ArrayList();
                newList.addAll(allMembers);

                // Drops each friend already in the room from allMembers, unless that member's
                // state is 2, 3 or 4, in which case the friend stays pickable. The break removes
                // at most one entry per room member and leaves the loop before the iterator is
                // used again after the removal.
                for (int x = 0; x < result.size(); x++) {
                    ChatGroupMember p = (ChatGroupMember) result.get(x);
                    for (Object o : allMembers) {
                        if (((MoloUser)o).getMoloKey().equals(p.getMoloKey())&&p.getState() != 2 && p.getState() != 3&&p.getState() != 4) {
                            allMembers.remove(o);
                            break;
                        }
                    }
                }
                memberAdapter.setItems(allMembers);

                break;
			case 13007:
				// 收到结果回调
				boolean success = (boolean) message[1]; // 返回添加结果成功失败
				context.dismissLoading();
				if(success){
					finish();
				}else{
					context.showToast(R.string.hint_Inivte_Fail);
				}
				break;
		}
	}
	
    /**
     * Acts only in mode 1, making the same requestRemove call that onResume makes in quick mode.
     */
    public final void joinRoom(){

        if (mode == 1) {
            GroupNotifier.requestRemove(roomId);
        }
    }
      
	
	/**
	 * 刷新数据
	 */
    public final void refreshMemberList(){
        this.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back works in steps, one per press: first it clears any search text, then it closes a
        // visible search bar, and only then does it leave the screen.
        CharSequence txt = searchInput.getText() ;
        if( !TextUtils.isEmpty(txt) ) {
            searchInput.setText("");
        } else if( searchBar.getVisibility() == View.VISIBLE ) {
            searchBar.setVisibility(View.GONE) ;
        } else {
            super.onBackPressed();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		roomId = context.getIntent().getStringExtra("roomid");
		mode = context.getIntent().getIntExtra("mode", -1);
		quickMode = quickSend = context.getIntent().getBooleanExtra("isQuick", false);
		// Every mode starts from the real friend list. In mode 4 this list is later replaced by
		// the one delivered to dataListener.
		allMembers.addAll(OfflineService.model.friendManager.getRealFriends());
		
		chatManager = OfflineService.injector.getGroupNotifier();

		panelAdapter = new AvatarImageLoader(context);
		
        LayoutInflater mInflater = context.getLayoutInflater();
        View rootView = mInflater.inflate(R.layout.friendlist_sendchoice_panel, null);

        // 1.初始化标题栏控件
        if (mode == 4) {
        	((TextView)rootView.findViewById(R.id.tv_title)).setText(getString(R.string.invite_Friend));
		}else {
			((TextView)rootView.findViewById(R.id.tv_title)).setText(getString(R.string.title_ChooseMember));
		}
        searchButton = (Button)rootView.findViewById(R.id.btn_title_choose_search);
        searchButton.setOnClickListener(clickListener);
        searchBar = (LinearLayout)rootView.findViewById(R.id.ll_title_choose_search);

        searchInput = (AutoCompleteTextView)rootView.findViewById(R.id.ACT_ChooseSearch);
        searchInput.addTextChangedListener(textWatcher);
        clearSearchPanel = (LinearLayout)rootView.findViewById(R.id.ll_choose_search_clear);
        clearSearchPanel.setVisibility(View.GONE);
        clearSearchPanel.setOnClickListener(clickListener);
        exitSearchPanel = (LinearLayout)rootView.findViewById(R.id.ll_choose_search_exit);
        exitSearchPanel.setOnClickListener(clickListener);

        // 2. 初始化提示标签
        notFoundLabel = (TextView)rootView.findViewById(R.id.tv_NotFound);

        sendButton = (Button)rootView.findViewById(R.id.btn_SendChoice);
        // 4. 初始化列表所需要的适配器
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(clickListener);
        memberAdapter = new MemberListAdapter(context);

        memberListView =  (ListView)rootView.findViewById(R.id.lv_SendChoice_FriendList);
        memberListView.setAdapter(memberAdapter);
        
        // Mode 1 leaves the adapter empty and only turns quickMode on, so onResume issues
        // requestRemove for the room.
        if (mode == 1) {
            quickMode = true;
		}else {
			if (mode == 2) {
				// Mode 2 removes the friend passed in, because ChooseMemberClickListener appends
				// that key to the request itself. Only the first match is removed.
				String moloKey = getIntent().getStringExtra("friend_molo_key");
				for (int index = 0; index < allMembers.size(); index++) {
					if (((MoloUser)allMembers.get(index)).getMoloKey().equals(moloKey)) {
						allMembers.remove(index);
						break;
					}
				}
			}
			if (mode == 4) {
				// Mode 4 fills the list through the result callback instead of showing the friend
				// list.
				OfflineService.model.groupManager.collectMembers(dataListener);
			} else {
				memberAdapter.setItems(allMembers);
			}
		}

        setContentView(rootView);

	}

	@Override
	protected void onPause() {
		super.onPause();
  	   	// Pairs with addListener in onResume.
  	   	chatManager.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		chatManager.addListener(this);
		
		// Cleared after one call so that returning to this screen does not repeat the request.
		if (quickMode) {
			GroupNotifier.requestRemove(roomId);
			quickMode = false;
		}
	}

}
