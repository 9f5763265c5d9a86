/*
 * Builds one tab's full row list at construction according to mode, then shows it in a searchable
 * list. Mode 0 takes real friends, mode 1 takes groups where the own user's membership has state
 * 1, and mode 2 takes recent chat rooms minus types 3 and 5 and rooms named like a friend.
 * allItems keeps that full list while search results replace only the adapter's rows. The watcher
 * and listeners read the view fields, which exist only after onCreateView.
 */
package molo.chatTransfered;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.presenter.MessageSender;
import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.model.GroupManager;

import java.util.ArrayList;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.core.task.callback.ResultCallback;
import molo.main.NetworkErrorFragment;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;

public final class TransferFragment extends NetworkErrorFragment {
    ChatTransferActivity activity = null;
    /**
     * Tab mode: 0 friends, 1 groups, 2 recent; it selects both the initial rows and the search
     * call.
     */
    int mode = 0;

    ImageView searchIcon = null;
    AutoCompleteTextView searchInput = null;
    LinearLayout clearButton = null;
    ListView listView = null;
    TextView emptyView = null;
    ChatTransferListAdapter adapter = null;
    /**
     * Full unfiltered rows, restored when the search box is cleared.
     */
    List allItems = null;
    MessageSender searchManager = null;

    TextWatcher textWatcher = new SearchTextWatcher(this);
    ResultCallback contactsListener = new FriendsLoadListener(this);
    ResultCallback groupsListener = new GroupsLoadListener(this);
    View.OnClickListener clearClickListener = new SearchClearListener(this);

    public TransferFragment(ChatTransferActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;

        allItems = new ArrayList();
        MessageController controller = (MessageController)OfflineService.injector.getController(MessageController.class);
        searchManager = controller.getDataController();

        // Rows are read here, when the activity creates the tabs; refreshAdapter only redraws them
        // and does not reload them.
        switch (mode) {
        case 0: /*friend*/
                allItems.addAll(OfflineService.model.friendManager.getRealFriends());
                break;
            case 1: /*group*/
                List list = OfflineService.model.groupManager.getGroupList();
        		GroupManager.lastAction = "ChatTransferActivity.TRANSFER_GROUP";
                for (GroupRoom item : (List<GroupRoom>)list) {
                    BaseGroupMember member = OfflineService.model.groupManager.getGroupMember(item.getGid(), OfflineService.model.selfManager.getUserInfo().getMoloKey());
                    // A group is left out when the own user key has no membership record in it or
                    // the record's state is not 1.
                    if (member!=null && member.getState() == 1) {                 
                    	allItems.add(item);                            	
                    }
                }
                break;
            case 2: /*recent*/
                List list1 = OfflineService.model.chatManager.getChatRoomsBySortTime();

                // A copy, so removing matched friends below leaves the friend manager's list
                // unchanged.
                List contacts = new ArrayList(OfflineService.model.friendManager.getRealFriends());

                //remove friends from recent list
                List tmpList = new ArrayList();
                // Removals go to tmpList while list1 is walked by index, so the list being
                // iterated is not changed.
                tmpList.addAll(list1);
                for (int n = 0; n < list1.size(); n++) {
                    if (((ChatRoomState) list1.get(n)).roomType == 3 || ((ChatRoomState) list1.get(n)).roomType == 5) {
                        tmpList.remove(list1.get(n));
                    }               	
                    // Each friend is matched at most once: it is removed from contacts and the
                    // loop breaks at once, before the for-each would continue over a changed list.
                    // For example, recent rooms of types 3, 2 and 4, where the type-2 room has a
                    // friend's name, leave only the type-4 room.
                    for (MoloUser sr : (List<MoloUser>)contacts) {
                        if (((ChatRoomState) list1.get(n)).getRoomName().equals(sr.getRoomName())) {
                            contacts.remove(sr);
                            tmpList.remove(list1.get(n));
                            break;
                        }
                    }
                }
                allItems.addAll(tmpList);
                break;
        }
    }

    /**
     * Only redraws the existing rows, for example after the selection changes; before onCreateView
     * there is no adapter, so the call does nothing.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_transfered_fragment, container, false);

        /*Search init*/
        searchIcon = (ImageView)root.findViewById(R.id.iv_icon_searchbar);
        searchInput = (AutoCompleteTextView)root.findViewById(R.id.ACT_ContactSearch);
        searchInput.addTextChangedListener(textWatcher);

        clearButton = (LinearLayout)root.findViewById(R.id.ll_search_clear);
        clearButton.setOnClickListener(clearClickListener);
        emptyView = (TextView)root.findViewById(R.id.tv_NotFound);
        emptyView.setVisibility(View.GONE);

        /*List inits*/
        listView = (ListView)root.findViewById(R.id.lv_transfered);
        adapter = new ChatTransferListAdapter(activity, this);
        listView.setAdapter(adapter);

        // With no rows, the not-found text replaces the list from the start.
        if (allItems.size() > 0) {
            adapter.setItems(allItems);            
        } else {
            emptyView.setVisibility(View.VISIBLE);            
            listView.setVisibility(View.GONE);
        }
        return root;
    }
}
