/*
 * Shows the friend settings panel and keeps it in step with a SettingsDispatcher presenter. Each
 * onResume registers this activity as its StatusListener and posts messages 20013 and 20021
 * through OfflineService.model. The presenter's callbacks then set the checkboxes, the hidden,
 * locked and category counts, and the contact-sync time or progress. Taps on all six setting
 * buttons go to one shared FriendsMenuClickListener. The listener is removed in onPause and
 * onBackPressed, so callbacks reach this screen only while it is in front.
 */
package molo.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import gs.molo.moloapp.controller.DataController;
import gs.molo.moloapp.manager.SettingsDispatcher;
import gs.molo.moloapp.listener3.StatusListener;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.ConfirmPopup;
import molo.util.MoloUtils;

/**
 * 设置好友 Activity类
 */
public class SettingsFriendsActivity extends moloProcActivity implements StatusListener {

    final int importType = 1;
    final int otherType = 2;
    // 当前Activity
    SettingsFriendsActivity self = null;
    // Presenter
    SettingsDispatcher presenter = null;
    // 面板对象
    private LinearLayout panelView = null;
    // 布局对象
    private LinearLayout.LayoutParams layoutParams = null;
    // 自动添加好友 按钮
    private Button btnAddFriendAuto = null;
    // 自动添加好友 复选框
    ImageView cbAddFriendAuto = null;
    // 本机通讯录号码添加 按钮
    private Button btnAddByHand = null;
    // 添加时间TextView
    private TextView tvAddTime = null;
    // 同步系统通讯录 圆圈转动动画
    Animation rotateAnimation;
    private LinearLayout finishSysLayout = null;
    /** 允许被搜索添加 按钮 */
    private Button btnAllowBeAdd = null;
    /** 允许被搜索添加 复选框 */
    ImageView cbAllowBeAdd = null;
    /** 隐藏好友列表 按钮 */
    private Button btnHideList = null;
    /** 隐藏好友人数 */
    private TextView tvHideNum = null;
    /** 锁定好友列表 按钮 */
    private Button btnLockList = null;
    /** 锁定好友人数 */
    private TextView tvLockNum = null;

    /** 添加好友分类 */
    private Button btnCategorySetting = null;

    private List pendingItems = null;

    /**
     * Built in onCreate with the pattern yyyy-MM-dd HH:mm and applied to epoch-millisecond times,
     * so the sync callbacks depend on onCreate having run.
     */
    private SimpleDateFormat dateFormat = null;

    private boolean unusedFlag = false;

    /** 导入通讯录窗口 */
    private ConfirmPopup importDialog = null;

    /** 显示通讯录弹出框 */
    Dialog contactDialog = null;

    /** Intent */
    private Intent launchIntent = null;
    /**
     * Shows the number of entries in OfflineService.model.friendCategories, which is read straight
     * from the model when settings load rather than passed in by the callback.
     */
    private TextView categoryNumView;

    /**
     * One listener instance serves every setting button; it is created in the field initializer,
     * so it already holds this activity when onCreate attaches it.
     */
    View.OnClickListener clickListener = new FriendsMenuClickListener(this);

    /**
     * Starts a contact import: the sync button is locked first so it cannot be tapped again, then
     * a toast is shown and message 20017 is posted with false. The button is unlocked only by
     * onImportTimeUpdated with isover true or by onSyncStateChanged(false).
     */
    final void importContacts() {
        updateSyncButton(false);

        showToast(this.getString(R.string.contactperson_Importing));

        Message message = MessageFactory.createMessage(20017, false);
        OfflineService.model.postMessage(message);
    }

    /**
     * 更新同步系统通讯录的按钮状态
     *
     * @param enabled
     */
    private void updateSyncButton(boolean enabled) {
        // true re-enables the button and stops its spin; false attaches the rotation, disables the
        // button and resets the label to the progress format at 0, the same format onSyncProgress
        // fills later.
        if (enabled) {
            this.btnAddByHand.setEnabled(true);
            this.btnAddByHand.clearAnimation();
        } else {
            this.btnAddByHand.setAnimation(rotateAnimation);
            this.btnAddByHand.setEnabled(false);
            final String fmt = OfflineService.instance.getString(R.string.sync_percent);
            this.tvAddTime.setText(String.format(fmt, 0));
        }
    }

    /**
     * 设置复选框选中
     *
     * @param checked 是否选中
     */
    private void setAutoAddChecked(boolean checked) {
        if (checked) {
            MoloUtils.setCheckBoxImage(cbAddFriendAuto, true);
        } else {
            MoloUtils.setCheckBoxImage(cbAddFriendAuto, false);
        }
    }

    // 设置“允许被搜索添加”设置项复选框图片
    private void setAllowBeAddChecked(boolean checked) {
        if (checked) {
            MoloUtils.setCheckBoxImage(cbAllowBeAdd, true);
        } else {
            MoloUtils.setCheckBoxImage(cbAllowBeAdd, false);
        }
    }

    @Override
    public final void onOperationError(int statusCode) {
        dismissLoading();
        // Loading is dismissed above for every code; only 0 and 65535 add a toast, and any other
        // code ends silently.
        switch (statusCode) {
            case 0:
                showToast(this.getString(R.string.setting_Fail));
                break;
            case 65535:
                showToast(this.getString(R.string.hint_Disconnect));
                break;
        }
    }

    @Override
    public final void onSettingChanged(int code, boolean checked) {

        dismissLoading();

        // 20014 drives the auto-add checkbox and 20015 the allow-search checkbox; the success
        // toast below is shown for every code, including codes that match neither case.
        switch (code) {
            case 20014:
                setAutoAddChecked(checked);
                break;
            case 20015:
                setAllowBeAddChecked(checked);
                break;
        }
        showToast(this.getString(R.string.setting_Success3));
    }

    /**
     * 接收系统通讯录同步时间回调
     *
     */
    @Override
    public final void onImportTimeUpdated(long updatetime, boolean isover) {
        // Each call overwrites the label with the formatted time, replacing any progress text;
        // only the call with isover true shows the success toast and unlocks the sync button.
        String systemtimestr = dateFormat.format(new Date(updatetime));
        tvAddTime.setText(systemtimestr);
        if (isover) {
            showToast(this.getString(R.string.contact_Import_Success));
            updateSyncButton(true);
        }
    }

    @Override
    public final void onSyncStateChanged(boolean syncing) {
        // While syncing, the button stays locked and spinning; once syncing stops, it is enabled
        // again.
        updateSyncButton(syncing == false);
    }

    @Override
    public final void onSettingsLoaded(boolean autoAddSetting, boolean searchSetting, String blackNum, String lockNum, long sysContactTime) {
        dismissLoading();
        setAutoAddChecked(autoAddSetting);
        setAllowBeAddChecked(searchSetting);
        tvHideNum.setText(blackNum);
        tvLockNum.setText(lockNum);
        categoryNumView.setText(OfflineService.model.friendCategories.size() + "");

        // 同步系统通讯录时间
        if (sysContactTime > 0) {
            // A time of 0 or less is not shown, so the label keeps whatever text it already has.
            String systemtimestr = dateFormat.format(new Date(sysContactTime));
            tvAddTime.setText(systemtimestr);
        }
    }

    @Override
    public final void onSyncProgress(int progress) {
        // Clamps the value into 0..100 before formatting: -5 becomes 0, 130 becomes 100, and 42
        // stays 42.
        progress = Math.max(0, progress);
        progress = Math.min(100, progress);

        final String fmt = OfflineService.instance.getString(R.string.sync_percent);
        tvAddTime.setText(String.format(fmt, progress));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.removeListener(this);
        self.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        // The presenter comes from the DataController held by OfflineService.injector; it delivers
        // every callback in this class once onResume adds the listener.
        presenter = (SettingsDispatcher) ((DataController) OfflineService.injector.getController(DataController.class)).getController(SettingsDispatcher.class);

        contactDialog = new Dialog(self, R.style.dialog);

        pendingItems = new ArrayList();

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out on each turn.
        rotateAnimation.setInterpolator(interpolator);

        this.panelView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.friendlist_set_panel, null);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        ((TextView) (panelView.findViewById(R.id.tv_title))).setText(OfflineService.instance.getString(R.string.title_FriendsManager));

        // 自动添加好友 设置项
        this.btnAddFriendAuto = (Button) this.panelView.findViewById(R.id.btn_AddFriend_Auto);
        this.cbAddFriendAuto = (ImageView) this.panelView.findViewById(R.id.cb_AddFriend_Auto);
        btnAddFriendAuto.setOnClickListener(clickListener);

        // “允许被搜索添加” 设置项
        this.btnAllowBeAdd = (Button) this.panelView.findViewById(R.id.btn_AllowBeAdd);
        this.cbAllowBeAdd = (ImageView) this.panelView.findViewById(R.id.cb_AllowBeAdd);
        btnAllowBeAdd.setOnClickListener(clickListener);

        this.finishSysLayout = (LinearLayout) this.panelView.findViewById(R.id.ll_finish_sys);

        // 添加 同步通讯录 设置项
        this.tvAddTime = (TextView) this.panelView.findViewById(R.id.tv_AddTime_ByHand);
        this.btnAddByHand = (Button) this.panelView.findViewById(R.id.btn_AddFriend_ByHand);
        btnAddByHand.setOnClickListener(clickListener);

        // 隐藏 好友列表 设置项
        this.btnHideList = (Button) this.panelView.findViewById(R.id.btn_HideList);
        this.tvHideNum = (TextView) this.panelView.findViewById(R.id.tv_HideNum);
        btnHideList.setOnClickListener(clickListener);

        // 锁定 好友列表 设置项
        this.btnLockList = (Button) this.panelView.findViewById(R.id.btn_LockList);
        this.tvLockNum = (TextView) this.panelView.findViewById(R.id.tv_LockNum);
        btnLockList.setOnClickListener(clickListener);

        // 添加好友分类
        this.btnCategorySetting = (Button) this.panelView.findViewById(R.id.btn_FriendCategorySetting);
        this.btnCategorySetting.setOnClickListener(clickListener);

        // The category button stays visible only when OfflineService.primaryFlag is set; otherwise
        // it is removed from the layout with GONE.
        if (!OfflineService.primaryFlag) {
            this.btnCategorySetting.setVisibility(View.GONE);
        }

        this.categoryNumView = (TextView) this.panelView.findViewById(R.id.category_num);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The launch intent is kept so onResume can check it for an import request; onResume
        // clears it after importing, so one launch triggers at most one import, even across later
        // resumes.
        launchIntent = self.getIntent();

        // The negative (no) button is wired to FriendsNoImportClickListener and the positive (yes)
        // one to FriendsDismissClickListener, both given this activity.
        importDialog = new ConfirmPopup(self, getString(R.string.no), new FriendsNoImportClickListener(this), getString(R.string.yes), new FriendsDismissClickListener(this));
        importDialog.setMessage(getString(R.string.hint_importContract));

        // The popup's panel becomes the dialog content; with cancel disabled, neither back nor an
        // outside tap can close it, only its buttons.
        contactDialog.setContentView(importDialog.getPanel());
        contactDialog.setCancelable(false);

        this.setView(this.panelView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added before the two messages are posted so that the replies can reach
        // this activity.
        presenter.addListener(this);

        Message message = MessageFactory.createMessage(20013);
        OfflineService.model.postMessage(message);

        Message message2 = MessageFactory.createMessage(20021);
        OfflineService.model.postMessage(message2);

        // 判断是否有导入联系人的意图
        if (launchIntent != null) {
            Bundle bundle = launchIntent.getExtras();
            if (bundle != null) {
                // Bundle.getLong returns 0 when the key is absent, so only a long extra "type" of
                // 1 starts the import.
                if (bundle.getLong("type") == 1) {
                    importContacts();
                    launchIntent = null;
                }
            }
        }
    }
}
