/*
 * Fragment that shows the contact list as an expandable list, with a search bar that lives in the
 * host activity's title area. Data arrives asynchronously: refreshSearch, onReady and
 * SearchTextWatcher ask SessionNotifier for either a full refresh or a search for the typed text,
 * and callbacks such as onList, onRefresh, onClose and onErrorCode hide the progress and update
 * the adapter. The searching flag, which follows whether the search box has text, decides which
 * request goes out and how onList treats the reply. Callbacks are registered only between onResume
 * and onPause, and onAttach must run before onCreate because it sets mainActivity and
 * chatController.
 */
package molo.main.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.controller.GroupController;
import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.dispatch.SessionNotifier;
import gs.molo.moloapp.dispatch.handler.SessionHandler;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.GroupManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.gui.utils.ConfirmPopup;
import molo.main.BackPressHandler;
import molo.main.MainActivity;
import molo.main.NetworkErrorFragment;
import molo.main.ServiceCallback;
import molo.ser.model.GroupRoom;
import molo.ser.model.ListedRoomData;
import molo.ser.model.MoloUser;

public class FriendFragment extends NetworkErrorFragment
    implements SessionHandler, ServiceCallback, BackPressHandler
{

    private Button searchButton;
    LinearLayout searchBar;
    private LinearLayout searchExitButton;
    LinearLayout searchClearButton;
    private FrameLayout notFoundView;
    ConcurrentHashMap groupCache;
    ContactListAdapter adapter;
    public FrameLayout rootView;
    public ExpandableListView friendListView;
    /**
     * True while the search box holds text; it picks requestOpen over requestRefresh and lets
     * onList show the not-found view.
     */
    boolean searching;
    DataManager model;
    Handler handler;
    MessageController roomManager;
    AutoCompleteTextView searchInput;
    private TextWatcher searchWatcher;
    SessionNotifier chatController;
    long lastUpdate;
    MainActivity mainActivity;
    /**
     * Friend detail panel shown inside dialog; onFavoriteUpdated reads its moloId and favorite
     * button.
     */
    FriendPanel popupController;
    Dialog dialog;
    /**
     * One SearchClickListener shared by the search, exit and clear buttons, which it tells apart
     * by view id.
     */
    View.OnClickListener clickListener;
    byte status;
    /**
     * Confirmation popup that RoomDialogClickListener builds and whose panel it places inside
     * dialog.
     */
    ConfirmPopup dialogHelper;

    /**
     * Views stay null until onCreateView. The Handler binds to the looper of the thread that
     * builds the fragment, which is where scheduleRefresh's runnable runs.
     */
    public FriendFragment()
    {
        searchBar = null;
        searchButton = null;
        searchExitButton = null;
        searchClearButton = null;
        notFoundView = null;
        searching = false;
        handler = new Handler();
        clickListener = new SearchClickListener(this);
    }

    /**
     * A toast appears only for detail code 65535; every other code is dropped silently.
     */
    private void showDisconnectHint(int i)
    {
        switch(i)
        {
        case 65535: 
            android.widget.Toast.makeText(mainActivity, getString(R.string.hint_Disconnect), 0).show();
            break;
        }
    }

    /**
     * Static helper that takes the fragment as its argument and shows a short no-internet toast on
     * its activity.
     */
    static void showNoInternetHint(FriendFragment fragment)
    {
        Toast.makeText(fragment.mainActivity, R.string.hint_NoInterNet, 0).show();
    }

    /**
     * Sends the request that matches the current mode: a search for the typed text while
     * searching, otherwise a full refresh. In search mode with an empty box nothing is sent at
     * all.
     */
    private void refreshSearch()
    {
        if(searching)
        {
            if(!TextUtils.isEmpty(searchInput.getText()))
                SessionNotifier.requestOpen(searchInput.getText().toString());
        } else
        {
            SessionNotifier.requestRefresh();
        }
    }

    public final void onRefresh()
    {
        mainActivity.hideProgress();
        refreshSearch();
    }

    public final void onIndex(int i)
    {
        mainActivity.hideProgress();
        handleErrorCode(i);
    }

    /**
     * Categories 1 to 4 all do the same thing: hide the progress and pass the detail code to
     * showDisconnectHint. Any other category leaves the progress showing.
     */
    public final void onErrorCode(int i, int j)
    {
        switch(i)
        {
        case 1: // '\001'
            mainActivity.hideProgress();
            showDisconnectHint(j);
            break;

        case 2: // '\002'
            mainActivity.hideProgress();
            showDisconnectHint(j);
            break;

        case 3: // '\003'
            mainActivity.hideProgress();
            showDisconnectHint(j);
            break;

        case 4: // '\004'
            mainActivity.hideProgress();
            showDisconnectHint(j);
            break;
        }
    }

    /**
     * Takes either the full list or search results. In full mode it rebinds the adapter and
     * updates the friend count; in search mode it hands the typed text to the adapter as the
     * search key. In both modes it then expands or collapses each group from its selected flag,
     * which GroupClickListener records.
     */
    public final void onList(List list)
    {
        mainActivity.hideProgress();
        adapter.setGroups(list);
        // i is View.GONE (8); j becomes 0 (VISIBLE) below only when the search left no groups, so
        // 0 groups show notFoundView and 3 groups hide it.
        int i = 8;
        int j;
        if(!searching)
        {
            friendListView.setAdapter(adapter);
            DataManager datamanager = OfflineService.getModel();
            if(list.size() > 0)
            {
                MainActivity mainactivity = mainActivity;
                // The count comes from the model, not from the list: 5 groups and 12 real friends
                // show 17. An empty list shows 0.
                j = datamanager.friendManager.getRealFriends().size();
                mainactivity.setFriendCount(datamanager.groups.size() + j);
            } else
            {
                mainActivity.setFriendCount(0);
            }
        } else
        if(!TextUtils.isEmpty(searchInput.getText()))
            adapter.setSearchKey(searchInput.getText().toString());
        if(searching)
        {
            j = i;
            if(adapter.groups.size() <= 0)
                j = 0;
            notFoundView.setVisibility(j);
            adapter.notifyDataSetChanged();
        } else
        {
            notFoundView.setVisibility(8);
        }
        for(j = 0; j < adapter.getGroupCount(); j++)
            if(((ListedRoomData)adapter.getGroup(j)).selected)
                friendListView.expandGroup(j);
            else
                friendListView.collapseGroup(j);

        // The friend badge is refreshed only while the service's secondaryFlag is set.
        if(OfflineService.secondaryFlag)
            mainActivity.updateFriendBadge();
    }

    /**
     * Sets searching from whether the box has text, then sends a search for that text or a full
     * refresh.
     */
    public final void onReady()
    {
        mainActivity.hideProgress();
        if(!TextUtils.isEmpty(searchInput.getText()))
        {
            searching = true;
            SessionNotifier.requestOpen(searchInput.getText().toString());
        } else
        {
            searching = false;
            SessionNotifier.requestRefresh();
        }
    }

    public final void onClose()
    {
        refreshSearch();
    }

    public void handleBackPressed()
    {
        reset();
    }

    /**
     * Back press unwinds one level per press: it first clears search text (the watcher then
     * requests a full refresh), else hides a visible search bar, else exits the activity.
     */
    public final void reset()
    {
        if(!TextUtils.isEmpty(searchInput.getText()))
            searchInput.setText("");
        else
        if(searchBar.getVisibility() == 0)
            searchBar.setVisibility(8);
        else
            mainActivity.exitActivity();
    }

    /**
     * Notifies the adapter one second later on the fragment's handler; each call queues its own
     * notification.
     */
    public final void scheduleRefresh()
    {
        handler.postDelayed(new NotifyAdapterRunnable(this), 1000L);
    }

    /**
     * Drops groups with no members from adapter.groups by removing through the iterator during the
     * loop, then redraws the list.
     */
    public final void removeEmptyGroups()
    {
        for(Iterator iterator = adapter.groups.iterator(); iterator.hasNext();)
            if(((ListedRoomData)iterator.next()).members.size() == 0)
                iterator.remove();

        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the user by the panel's moloId and sets the favourite drawable from the stored flag,
     * which undoes FavoriteClickListener's early switch if the stored value did not change. A
     * missing user leaves the drawable as it is.
     */
    public final void onFavoriteUpdated()
    {
        refreshSearch();
        FriendPanel friendpopup = popupController;
        MoloUser moloUser = OfflineService.getModel().friendManager.getPlayerByMoloId(friendpopup.moloId);
        if(moloUser != null)
            if(!moloUser.getIsFavorite())
                friendpopup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_normal);
            else
                friendpopup.favoriteButton.setBackgroundResource(R.drawable.cb_detail_favorite_selected);
        mainActivity.hideProgress();
    }

    /**
     * Casts the host to MainActivity, so attaching to any other activity throws
     * ClassCastException; it also looks up the SessionNotifier through the GroupController.
     */
    public void onAttach(Activity activity)
    {
        Log.i("FriendFragment", "onAttach()............");
        super.onAttach(activity);
        mainActivity = (MainActivity)activity;
        chatController = (SessionNotifier)((GroupController)OfflineService.injector.getController(GroupController.class)).getGroupController(SessionNotifier.class);
    }

    /**
     * Builds the adapter, the dialog and the FriendPanel that onCreateView and the callbacks rely
     * on. When the activity has inviteGroupFlag set, it shows the group panel in mode 2 for the
     * intent's "roomid", but only if the group exists and the own member state is 0 or 5.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Log.i("FriendFragment", "onCreate()............");
        model = OfflineService.getModel();
        roomManager = (MessageController)OfflineService.injector.getController(MessageController.class);
        groupCache = new ConcurrentHashMap();
        adapter = new ContactListAdapter(mainActivity, this);
        dialog = new Dialog(mainActivity, R.style.dialog);
        popupController = new FriendPanel(mainActivity, this, dialog);
        if(mainActivity.inviteGroupFlag)
        {
            String roomId = mainActivity.getIntent().getStringExtra("roomid");
            GroupRoom groupRoom = OfflineService.model.groupManager.getGroup(roomId);
            GroupManager.lastAction = "FriendFragment onCreate";
            ChatGroupMember chatgroupmember = OfflineService.model.groupManager.getGroupMember(roomId, OfflineService.model.selfManager.getUserInfo().getMoloKey());
            if(groupRoom != null && (chatgroupmember.getState() == 0 || chatgroupmember.getState() == 5))
            {
                popupController.showPanel(null, groupRoom, 2);
                // showPanel must build the panel view before it becomes the dialog's content.
                dialog.setContentView(popupController.panelView);
                dialog.show();
            }
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        Log.i("FriendFragment", "onCreateView()............");
        rootView = (FrameLayout)layoutinflater.inflate(R.layout.friendlist_contactlist_expand, null);
        friendListView = (ExpandableListView)rootView.findViewById(R.id.elv_ContactList);
        friendListView.setAdapter(adapter);
        friendListView.setOnGroupClickListener(new GroupClickListener(this));
        // The search controls are looked up in the activity, not in rootView, so they must already
        // exist in the activity layout when this runs.
        searchBar = (LinearLayout)mainActivity.findViewById(R.id.ll_title_friend_search);
        searchButton = (Button)mainActivity.findViewById(R.id.btn_title_friend_search);
        searchButton.setOnClickListener(clickListener);
        searchExitButton = (LinearLayout)mainActivity.findViewById(R.id.ll_friend_search_exit);
        searchExitButton.setOnClickListener(clickListener);
        searchClearButton = (LinearLayout)mainActivity.findViewById(R.id.ll_friend_search_clear);
        searchClearButton.setOnClickListener(clickListener);
        notFoundView = (FrameLayout)rootView.findViewById(R.id.fl_SearchNotFound);
        searchInput = (AutoCompleteTextView)mainActivity.findViewById(R.id.ACT_FriendSearch);
        searchWatcher = new SearchTextWatcher(this);
        searchInput.addTextChangedListener(searchWatcher);
        return rootView;
    }

    /**
     * Removes the watcher because the search input belongs to the activity and outlives this view;
     * otherwise edits would keep calling into a fragment whose view is gone.
     */
    public void onDestroyView()
    {
        if(searchInput != null && searchWatcher != null)
            searchInput.removeTextChangedListener(searchWatcher);
        searchWatcher = null;
        super.onDestroyView();
    }

    /**
     * Unregisters before super so that no session callbacks arrive while the fragment is paused.
     */
    public void onPause()
    {
        chatController.removeListener(this);
        super.onPause();
        Log.i("FriendFragment", "onPause()............");
    }

    /**
     * Registers for callbacks first, then refreshes, so the list picks up changes made while the
     * fragment was paused.
     */
    public void onResume()
    {
        super.onResume();
        chatController.addListener(this);
        Log.i("FriendFragment", "onResume()............");
        refreshSearch();
        // Mark 0 must hold an integer string, or parseInt throws NumberFormatException.
        mainActivity.setAddFriendBadge(Integer.parseInt(model.news.getMark(0)));
    }

}
