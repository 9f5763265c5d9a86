/*
 * Friend management screen where the user selects friends and hides or blocks them. On each resume
 * it registers with the friend search handler, shows loading and posts message 10001. Results
 * arrive through the RoomListener methods, which fill the adapter, show search results or report
 * completion. Search text and the hide and block buttons post further messages through
 * EditMemberTextWatcher and EditMemberClickListener. pendingAction records which button was
 * pressed so that onOpen can pick its toast.
 */
package molo.choosemember;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendSearchHandler;
import gs.molo.moloapp.listener2.RoomListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;

/**
 * 用于好友的管理界面
 *
 */
public class  EditMemberActivity extends moloProcActivity implements RoomListener {

    /**
     * 上下文实体
     */
    EditMemberActivity self;

    LinearLayout rootView;

    LinearLayout.LayoutParams fullLayoutParams;
    

    Button manageButton;
    EditText searchEdit;
    Button cancelSearchButton;
    ListView friendListView;
    Button lockButton;
    Button hideButton;
    
	List selectedFriends;

    MemberChooseAdapter friendAdapter;

    public AvatarImageLoader panelAdapter;

    /**
     * Resolved in a field initializer, so the injector must be ready when the activity object is
     * constructed, before onCreate runs.
     */
    FriendSearchHandler friendService = (FriendSearchHandler) ((FriendController) OfflineService.injector
			.getController(FriendController.class)).getFriendController(FriendSearchHandler.class);

    // 正在进行的动作，如隐藏好友、锁定好友等
    int pendingAction = 0;

    /**
     * 搜索框内的文本改变实体
     */
    TextWatcher searchWatcher = new EditMemberTextWatcher(this) ;


    View.OnClickListener buttonListener = new EditMemberClickListener(this);
    
    View.OnClickListener manageClickListener = new OpenSettingsClickListener(this);

    // 监听事件触发动作
	
	@Override
	public final void onOpen() {
        // pendingAction 1 means hide. Both 2, set by the block button, and the initial 0 give the
        // block toast.
        if (pendingAction == 1) {
        	showToast(R.string.hint_hiddenFriendSuccess);
        } else {
        	showToast(R.string.hint_blockFriendSuccess);
        }
        dismissLoading();
        self.finish();
	}
	
	@Override
	public final void onPage(int code) {
		dismissLoading();
		handleSpecialCode(code);
	}
	
	@Override
	public final void onBatch(List recordList) {
		dismissLoading();
		friendAdapter.setMembers(recordList);
	}

	/**
	 * Only 65535 shows a toast; any other code just dismisses loading.
	 */
	public final void showErrorCode(int paramInt) {
		dismissLoading();
		switch(paramInt) {
		case 65535 :
			Toast.makeText(self, getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDrop(List recordList) {
		// Search results switch the adapter to selectedOnly and show the cancel button. Clearing
		// the search text in EditMemberTextWatcher undoes both.
		friendAdapter.selectedOnly = true;
		cancelSearchButton.setVisibility(View.VISIBLE);
		friendAdapter.setSearchResults(recordList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

    /**
     *  按返回键 关闭好友编辑界面
     */

    @Override
    public void onBackPressed() {
        // Result code 3 is set on every back press before the screen closes.
        self.setResult(3);
        self.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;

		rootView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.editfriend_panel, null);
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_EditMember));

	    fullLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        manageButton = (Button)rootView.findViewById(R.id.btn_ManageFriend);
        searchEdit = (EditText)rootView.findViewById(R.id.et_EditFriendSearch);
        cancelSearchButton = (Button)rootView.findViewById(R.id.btn_CancelEditSearch);
        friendListView = (ListView)rootView.findViewById(R.id.lv_Edit_FriendList);
        lockButton = (Button)rootView.findViewById(R.id.btn_Lock);
        hideButton = (Button)rootView.findViewById(R.id.btn_Hide);
        
        manageButton.setOnClickListener(manageClickListener);

        friendAdapter= new MemberChooseAdapter(this);
        
        selectedFriends = new ArrayList();
        
        panelAdapter = new AvatarImageLoader(self);
        
        friendListView.setAdapter(friendAdapter);
		searchEdit.addTextChangedListener(searchWatcher);
		cancelSearchButton.setOnClickListener(buttonListener);
		// Selection changes update the hide and block buttons through EditButtonsUpdater, which
		// reads the selectedFriends list created above.
		friendAdapter.selectionListener = new EditButtonsUpdater(this);
		lockButton.setOnClickListener(buttonListener);
		hideButton.setOnClickListener(buttonListener);
        
        this.setView(rootView);
	}
	
	@Override
	protected void onPause() {
	   	// Unregistered before super.onPause, pairing with addListener in onResume.
	   	friendService.removeListener(this );
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		friendService.addListener(this );
		// Loading stays up until a callback such as onBatch, onPage or showErrorCode dismisses it.
		showLoading();
		Message msg = MessageFactory.createMessage(10001);
		OfflineService.model.postMessage(msg );
	}
}
