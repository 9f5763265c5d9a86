/*
 * Lists the friends held in the hidden or locked list of a FriendGroupHandler presenter. onResume
 * registers this activity as its ContactListener, shows loading and posts message 10008. The
 * presenter answers with onItems, onRemove or onCount, and each of these dismisses loading. Both
 * list callbacks hand the list to the adapter and show the empty panel when it has no rows, and
 * the listener is removed again in onPause.
 */
package molo.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendGroupHandler;
import gs.molo.moloapp.listener2.ContactListener;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;

import java.util.List;

/**
 * 隐藏好友 / 锁定列表 设置类
 *
 */
public class SettingsHiddenFriendActivity extends moloProcActivity implements ContactListener {

    SettingsHiddenFriendActivity owner;

    FriendGroupHandler presenter;

    /* 信息面板对象 */
    LinearLayout panelView;

    ListView listView;

    public HiddenFriendAdapter adapter;

    public LinearLayout emptyPanel;

    public AvatarImageLoader imageLoader;

    @Override
    public final void onCount(int count) {
        dismissLoading();

        // The count is not displayed; it is passed to the inherited handleSpecialCode.
        handleSpecialCode(count);
    }

    /**
     * 获取列表
     */
    @Override
    public final void onItems(List list) {
        dismissLoading();

        adapter.setFriends(list);

        // A count of zero or less shows the empty panel and any row hides it; the list view itself
        // is left as it is.
        if (adapter.getCount() <= 0) {
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            emptyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 删除成员后更新列表
     */
    @Override
    public final void onRemove(List list) {
        dismissLoading();

        adapter.setFriends(list);

        if (adapter.getCount() <= 0) {
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            emptyPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 用于创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        owner = this;

        // The handler comes from the FriendController held by OfflineService.injector.
        presenter = ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendGroupHandler.class);

        panelView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.settings_hiddenfriendactivity, null);

        // 设置标题
        ((TextView) (panelView.findViewById(R.id.tv_title))).setText(OfflineService.instance.getString(R.string.title_SetHiddenFriend));

        listView = (ListView) panelView.findViewById(R.id.lv_FriendList_HideLockList);

        imageLoader = new AvatarImageLoader(this);

        adapter = new HiddenFriendAdapter(this);
        listView.setAdapter(adapter);

        emptyPanel = (LinearLayout) panelView.findViewById(R.id.no_friendlist_lock_panel);

        this.setView(this.panelView);
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause so that no callback lands while the
        // activity is pausing.
        presenter.removeListener(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.addListener(this);
        // Loading is shown before the post, and only the presenter's callbacks dismiss it.
        showLoading();
        Message message = MessageFactory.createMessage(10008);
        OfflineService.model.postMessage(message);
    }

}
