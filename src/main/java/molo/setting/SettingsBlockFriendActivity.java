/*
 * Shows the list of blocked friends. onCreate builds the list view with a BlockFriendAdapter and
 * an avatar loader. On each resume the activity registers with the FriendListHandler from
 * FriendController, shows loading and posts message 10007 to the model to ask for the list.
 * onItems and onRemove both replace the whole adapter list and show the empty panel when nothing
 * is left. onIndex hands its code to handleSpecialCode. Listening stops in onPause.
 */
package molo.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendListHandler;
import gs.molo.moloapp.listener2.MessageListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;

public class SettingsBlockFriendActivity extends moloProcActivity implements MessageListener
{
	/** activity本身 */
	SettingsBlockFriendActivity activity;
	
	FriendListHandler presenter;

	/** 總體介面 */
	LinearLayout rootView;
	ListView listView;
    public BlockFriendAdapter adapter;

    public LinearLayout emptyPanel;
	public AvatarImageLoader progressHelper;


	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		activity = this;
		
		presenter = (FriendListHandler) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendListHandler.class);
		// 更換 View
		rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.settings_blockfriendactivity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_SetBlockFriend));
		
        listView = (ListView) rootView.findViewById(R.id.lv_FriendList_HideLockList);
		
		progressHelper = new AvatarImageLoader( this );
        adapter = new BlockFriendAdapter( this );

        listView.setAdapter(adapter);
        
        emptyPanel = (LinearLayout) rootView.findViewById(R.id.no_friendlist_lock_panel);
        
        setView(rootView);
	}



	@Override
	protected void onPause() 
	{
		this.presenter.removeListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registers before posting the request, so the reply cannot arrive while no listener is
		// attached.
		this.presenter.addListener(this);
		showLoading();
        // The list is requested again on every resume, not just once at creation.
        Message message = MessageFactory.createMessage(10007);
        OfflineService.model.postMessage(message);
	}

    @Override
    public void onItems(List items) 
    {
		dismissLoading();
        adapter.setFriends(items);
		// An empty list gives a count of 0, which shows the empty panel.
		if(adapter.getCount() <= 0)
		{
            emptyPanel.setVisibility(View.VISIBLE);
		}
		else
		{
            emptyPanel.setVisibility(View.GONE);
		}
    }
    
    @Override
    public void onRemove(List items)
    {
		dismissLoading();
        // Receives the full remaining list, not just the removed items, and handles it exactly
        // like onItems.
        adapter.setFriends(items);
		if(adapter.getCount() <= 0)
		{
            emptyPanel.setVisibility(View.VISIBLE);
		}
		else
		{
            emptyPanel.setVisibility(View.GONE);
		}        
        
    }
    
    @Override
    public void onIndex(int index) {
      dismissLoading();
      // Hides loading and passes the code to the shared special-code handler.
      handleSpecialCode(index);
        
    }

}
