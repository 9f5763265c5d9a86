/*
 * Runs the shake-to-add-friends screen as a state machine held in state: 0 waits for a shake with
 * animated phones, 1 searches, 2 lists candidates to pick, 3 waits for the picked users to
 * confirm, 4 is the timed-out wait. A detected shake, or a panel tap while the detector runs,
 * calls sendShake, which moves to 1 and posts a 15 s timeout; onShakeReceived then fills groups
 * from the roster and moves to 2. The add button syncs the picked users, and startWaitingConfirm,
 * when called, moves to 3 with a 60 s timeout. All timers share one Handler and are removed on
 * back.
 */
package molo.shake;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.model.ChatManager;
import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.dialog.ShakeDetector;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;
import molo.ser.model.UserWrapper;

public class ShakeActivity extends moloProcActivity implements DismissListener
{
    /**
     * Set to this same instance in onCreate; helper listeners and methods reach the context and
     * finish() through it.
     */
    ShakeActivity activity;
    LinearLayout shakePanel;
    Button confirmButton;
    ImageView bigPhoneImage;
    ImageView smallPhoneImage;
    AnimationSet bigPhoneAnimation;
    RotateAnimation bigPhoneLeftAnim;
    RotateAnimation bigPhoneRightAnim;
    AnimationSet smallPhoneAnimation;
    TextView infoText;
    LinearLayout addFriendLayout;
    ExpandableListView contactList;
    ShakeAdapter contactAdapter;
    LinearLayout shakeCommandLayout;
    Button addFriendButton;
    ProgressBar searchProgress;

    ShakeDetector shakeManager;
    LocationManager locationManager;

    /**最外層Frame*/
    FrameLayout shakePanelFrame;

    AlertDialogPanel hintPanel;
    Dialog dialog;
    /**
     * Read by both phone animation listeners at each animation end: true restarts the rotation,
     * false lets it stop after the current run.
     */
    boolean shaking = true;
    /**
     * Screen state 0 to 4, written only by setState; the callbacks below act only in the states
     * they check.
     */
    int state = 0;
    /**
     * ShakeState groups for the list; ShakeAdapter copies this list in updateData, so changes show
     * only after that call.
     */
    List groups = new ArrayList();
    /**
     * Moloid strings of the listed rows, possibly ending with the "progress" placeholder; after
     * the add button it holds only the picked ids and becomes the list the waiting state checks
     * against.
     */
    List friendIds = new ArrayList();
    /**
     * Moloid strings picked with the select buttons, cleared on every return to state 0.
     */
    List selectedIds = new ArrayList();
    /**
     * Maps each roster moloid string to its UserWrapper so the add button can turn picked ids back
     * into users.
     */
    LinkedHashMap friendsById = new LinkedHashMap();
    /**
     * True when friendIds ends with the "progress" placeholder; ShakeAdapter then leaves it out of
     * the header count.
     */
    boolean progressRowShown = false;

    /**
     * Shake rounds received: 0 before the first, 1 after it, 2 after a non-empty second;
     * resetState sets it back to 0.
     */
    public int searchRound = 0;

    /**
     * Runs all three timeouts on the thread that created the activity; onBackPressed removes each
     * of them.
     */
    Handler handler = new Handler();

    /** 對話框窗按下決定按鈕的事件*/
    View.OnClickListener dismissListener = new DismissDialogListener(this);
    /** 離開此Activity按鈕事件*/
    View.OnClickListener finishListener = new FinishClickListener(this);
    /** 重新繪製介面*/
    View.OnClickListener resetListener = new ResetDismissListener(this);
    /** 點擊事件監聽*/
    View.OnClickListener clickListener = new ShakeClickListener(this);

    /** 尋找聯絡人大於10秒後觸發的事件*/
    final Runnable friendTimeout = new ShakeResultTask(this);

    /** 等待別人在好友清單中選二數過久的回應 (60 秒)*/
    Runnable waitTimeout = new WaitTimeoutRunnable(this);

    /**
     * Posted by sendShake for 15000 ms; removed when a shake arrives in round 0 or a shake error
     * comes in, otherwise it runs.
     */
    final Runnable locationTimeout = new NoContactDialogTask(this);

    /**
     * Returns the screen to state 0: clears the round count, hides the retry button, and restores
     * the hint text and the dark colour that setState(4) turns red.
     */
    final void resetState()
    {
        this.searchRound = 0;
        this.confirmButton.setVisibility(View.GONE);
        this.infoText.setText(this.activity.getString(R.string.both_Add_Friend));
        this.infoText.setTextColor(Color.rgb(56, 50, 49));
        this.setState(0);
    }

    /**
     * Moves to state 1 and starts a search: the add button gets its plain, disabled label, the
     * last known location is read when GPS or network is on, the chat caches are cleared, and
     * locationTimeout is posted.
     */
    public final void sendShake()
    {
        Log.i("ShakeActivity", "我發出搖一搖訊息");
        this.addFriendButton.setText(OfflineService.instance.getString(R.string.agreed_join));
        this.addFriendButton.setEnabled(false);
        this.setState(1);
        Context context = this.activity;
        LocationManager locationService = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        Location location;
        // With both providers off, location stays null and no lookup is made.
        if (!locationService.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            location = null;
        }
        else
        {
            System.out.println("-----------------------------可取得位置");
            locationService = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // With true, getBestProvider considers only enabled providers; the empty Criteria sets
            // no requirements.
            String provider = locationService.getBestProvider(new Criteria(), true);
            location = locationService.getLastKnownLocation(provider);
        }

        ChatManager chatManager = OfflineService.getModel().chatManager;
        if (location != null)
        {
            location.getLongitude();
            location.getLatitude();
            chatManager.clearCaches();
        }
        else
        {
            chatManager.clearCaches();
        }

        // Posted last so it covers the whole search; onShakeReceived and handleShakeError remove
        // it.
        this.handler.postDelayed(this.locationTimeout, 15000);
    }

    /**
     * 發送搖一搖時會有網路的狀況處理
     * @param errorCode 錯誤代碼
     */
    public final void handleShakeError(int errorCode)
    {
        // Errors are ignored outside state 1, the only state with a pending locationTimeout to
        // cancel.
        if(state == 1)
        {
            handler.removeCallbacks(locationTimeout);
            switch (errorCode)
            {
                // Only this code shows a dialog, whose confirm button ends the activity through
                // finishListener; other codes just cancel the timeout.
                case 65535:
                    this.hintPanel.setConfirmListener(this.finishListener);
                    this.hintPanel.setMessage(this.getString(R.string.hint_Disconnect3));
                    try
                    {
                        // Dialog.show can throw once the window is gone; the exception is
                        // swallowed so the error path itself does not crash.
                        this.dialog.show();
                    }
                    catch (Exception e2)
                    {}
                    break;
            }

        }
    }

    /**收到別人傳來的搖一搖訊息*/
    public final void onShakeReceived()
    {
        Log.e("ShakeActivity", "我收到搖一搖訊息");
        // Accepted only while searching or choosing; in states 0, 3 and 4 a shake message changes
        // nothing.
        if(this.state == 1 || this.state == 2)
        {
            // The lists are rebuilt from the current roster on every message, so a later round
            // replaces the earlier list instead of adding to it.
            this.groups.clear();
            this.friendIds.clear();
            this.friendsById.clear();

            Iterator iterator = OfflineService.getModel().roster.iterator();

            while(iterator.hasNext())
            {
                UserWrapper user = (UserWrapper)iterator.next();
                this.friendIds.add(Long.toString(user.getMoloid()));
                this.friendsById.put(String.valueOf(user.getMoloid()), user);
            }

            this.progressRowShown = false;
            // Only in round 0 is a "progress" placeholder appended; ShakeAdapter draws it as a
            // progress row and leaves it out of the header count.
            if(this.searchRound == 0)
            {
                this.friendIds.add("progress");
                this.progressRowShown = true;
            }

            this.groups.add(new ShakeState(7, this.getString(R.string.friend), this.friendIds));
            this.contactAdapter.updateData();
            this.expandAllGroups();
            this.setState(2);
            // Round 0 swaps the 15 s locationTimeout for a 10 s friendTimeout and advances to 1;
            // round 1 cancels friendTimeout and advances to 2, unless the list is empty, where it
            // shows the no-contact dialog, whose confirm resets the screen, and returns before
            // notifying the adapter; later rounds only refresh.
            if(this.searchRound == 0)
            {
                this.handler.removeCallbacks(this.locationTimeout);
                this.handler.postDelayed(this.friendTimeout, 10000);
                ++this.searchRound;
            }
            else if(this.searchRound == 1)
            {
                this.handler.removeCallbacks(this.friendTimeout);
                if(this.friendIds.size() == 0)
                {
                    this.hintPanel.setConfirmListener(this.resetListener);
                    this.hintPanel.setMessage(this.getString(R.string.no_Contactperson));

                    try
                    {
                        this.dialog.show();
                    }
                    catch (Exception e)
                    {
                    }
                    return;
                }

                ++this.searchRound;
            }

            this.contactAdapter.notifyDataSetChanged();
        }
    }

    public final void handleDisconnect(int errorCode)
    {
        // Loading is dismissed whatever the code; only 65535 also shows a dialog, whose confirm
        // just closes it and keeps the screen.
        this.dismissLoading();
        switch(errorCode)
        {
            case 65535:
                this.hintPanel.setConfirmListener(this.dismissListener);
                this.hintPanel.setMessage(this.getString(R.string.hint_Disconnect3));

                try
                {
                    this.dialog.show();
                }
                catch (Exception e)
                {}

                break;
            default:
                break;
        }
    }

    /**
     * 好友邀請已送出且正等待對方回應時狀態
     * */
    public final void startWaitingConfirm()
    {
        // Acts only from state 2. The waiting group reuses friendIds, which the add button refills
        // with just the picked ids, and waitTimeout switches to state 4 if it runs 60000 ms later.
        if(this.state == 2)
        {
            this.dismissLoading();
            this.handler.postDelayed(this.waitTimeout, 60000);
            this.groups.clear();
            List waitingIds = this.friendIds;
            this.groups.add(new ShakeState(8, this.getString(R.string.wait_Confirm_Friend), waitingIds));
            this.contactAdapter.updateData();
            this.expandAllGroups();
            this.contactAdapter.notifyDataSetChanged();
            this.setState(3);
        }
    }

    /**設定此Activity的狀態*/
    public final void setState(int newState)
    {
        // Every case sets both the views and DataManager.enabled, which only state 3 turns on, so
        // transitions go through here to keep them in step; values outside 0 to 4 change nothing.
        switch (newState)
        {
            case 0:
                this.shakePanelFrame.setVisibility(View.VISIBLE);
                this.shaking = true;
                this.bigPhoneImage.startAnimation(this.bigPhoneAnimation);
                this.smallPhoneImage.startAnimation(this.smallPhoneAnimation);
                this.searchProgress.setVisibility(View.GONE);
                this.addFriendLayout.setVisibility(View.GONE);
                // The detector is started only when stopped; a panel tap stops it before
                // sendShake, so a reset must start it again.
                if (!this.shakeManager.isRunning())
                {
                    this.shakeManager.start();
                }

                // Picks from an earlier round are dropped so the add button count starts from
                // zero.
                this.selectedIds.clear();
                DataManager.enabled = false;
                this.state = 0;
                break;
            case 1:
                this.shaking = false;
                this.shakePanelFrame.setVisibility(View.GONE);
                this.searchProgress.setVisibility(View.VISIBLE);
                this.shakeCommandLayout.setVisibility(View.GONE);
                this.addFriendLayout.setVisibility(View.GONE);
                DataManager.enabled = false;
                this.state = 1;
                break;
            case 2:
                this.searchProgress.setVisibility(View.GONE);
                this.addFriendLayout.setVisibility(View.VISIBLE);
                this.shakeCommandLayout.setVisibility(View.VISIBLE);
                this.infoText.setText(this.getString(R.string.both_Add_Friend));
                DataManager.enabled = false;
                this.state = 2;
                break;
            case 3:
                this.searchProgress.setVisibility(View.GONE);
                this.addFriendLayout.setVisibility(View.VISIBLE);
                this.shakeCommandLayout.setVisibility(View.GONE);
                this.infoText.setText(this.getString(R.string.wait_him_Add));
                DataManager.enabled = true;
                this.state = 3;
                break;
            // Keeps the list shown, turns the hint red, shows the confirm button that calls
            // resetState, and redraws rows so unconfirmed users show the timeout text.
            case 4:
                this.infoText.setText(this.getString(R.string.wait_Over_Time2));
                this.infoText.setTextColor(Color.rgb(200, 67, 67));
                this.confirmButton.setVisibility(View.VISIBLE);
                DataManager.enabled = false;
                this.state = 4;
                this.contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the screen once addedIds is as large as the list of friends awaiting confirmation.
     */
    public final void checkAddFinished()
    {
        if (this.state == 3)
        {
            // Compares sizes, not ids: with 3 waited-on ids, the third entry in addedIds closes
            // the screen with a toast; fewer entries only redraw the rows so confirmed users read
            // as added.
            if (OfflineService.getModel().addedIds.size() == this.friendIds.size())
            {
                Toast.makeText(this.activity, this.getString(R.string.add_Success2), 0).show();
                this.activity.finish();
            }
            else
            {
                this.contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implements DismissListener; this activity is the listener given to AlertDialogPanel in
     * onCreate, and it closes the dialog and then the screen.
     */
    @Override
    public void dialogDissmiss()
    {
        this.dialog.dismiss();
        activity.finish();
    }

    /**
     * Expands each index of the activity's groups, not the adapter copy, so it is called right
     * after updateData while the two lists match.
     */
    public final void expandAllGroups()
    {
        for (int index = 0; index < this.groups.size(); ++index)
        {
            this.contactList.expandGroup(index);
        }
    }

    /**
     * 重新繪製清單
     * */
    public final void refreshList()
    {
        // Redraws rows only; it does not recopy groups into the adapter, so changed groups need
        // updateData first.
        Log.e("再次刷新", "");
        this.contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed()
    {
        // All three timers are removed before leaving so none of them runs on a closed screen.
        handler.removeCallbacks(locationTimeout);
        handler.removeCallbacks(friendTimeout);
        handler.removeCallbacks(waitTimeout);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        // The hint dialog is built before the layout and is not cancelable, so the back key cannot
        // close it.
        dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        this.hintPanel = new AlertDialogPanel(this.activity, this);
        dialog.setContentView(this.hintPanel.getPanel());
        dialog.setCancelable(false);
        try
        {
            // If inflating the normal layout throws, the small layout is used instead.
            this.shakePanel = (LinearLayout) layoutInflater.inflate(R.layout.shake_panel, null);
        }
        catch (Exception e)
        {
            this.shakePanel = (LinearLayout) layoutInflater.inflate(R.layout.shake_panel_small, null);
        }


        ((TextView) this.shakePanel.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_Shake));
        this.confirmButton = (Button) this.shakePanel.findViewById(R.id.btn_title_confirm);
        this.confirmButton.setOnClickListener(clickListener);
        this.bigPhoneImage = (ImageView) this.shakePanel.findViewById(R.id.img_ShakePhone_Big);
        this.smallPhoneImage = (ImageView) this.shakePanel.findViewById(R.id.img_ShakePhone_Small);
        this.infoText = (TextView) this.shakePanel.findViewById(R.id.tv_shakefriend_Info);
        this.addFriendLayout = (LinearLayout) this.shakePanel.findViewById(R.id.ll_AddFriend);
        this.contactList = (ExpandableListView) this.shakePanel.findViewById(R.id.elv_ContactList);
        this.shakeCommandLayout = (LinearLayout) this.shakePanel.findViewById(R.id.lv_ShakeCommand);
        this.addFriendButton = (Button) this.shakePanel.findViewById(R.id.btn_AddFriend);
        this.searchProgress = (ProgressBar) this.shakePanel.findViewById(R.id.pb_Searching);
        this.shakePanelFrame = (FrameLayout) this.shakePanel.findViewById(R.id.fl_ShakePanel);
        // One ShakeClickListener serves the panel frame, the confirm button and the add button,
        // telling them apart by view identity.
        this.shakePanelFrame.setOnClickListener(clickListener);
        this.contactAdapter = new ShakeAdapter(this.activity);
        this.contactList.setAdapter(this.contactAdapter);
        this.addFriendButton.setOnClickListener(clickListener);
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // A detected shake reaches sendShake through ShakeStartListener.
        this.shakeManager = new ShakeDetector(this);
        this.shakeManager.setListener(new ShakeStartListener(this));
        // The big phone turns to -45 degrees over 1 s, then a second rotation to +45 starts at 1
        // s; its listener restarts the set while shaking is true.
        this.bigPhoneAnimation = new AnimationSet(false);
        this.bigPhoneLeftAnim = new RotateAnimation(0.0F, -45.0F, 1, 0.5F, 1, 0.5F);
        this.bigPhoneRightAnim = new RotateAnimation(0.0F, 45.0F, 1, 0.5F, 1, 0.5F);
        this.bigPhoneLeftAnim.setDuration(1000L);
        this.bigPhoneRightAnim.setDuration(1000L);
        this.bigPhoneRightAnim.setStartOffset(1000L);
        this.bigPhoneAnimation.addAnimation(this.bigPhoneLeftAnim);
        this.bigPhoneAnimation.addAnimation(this.bigPhoneRightAnim);
        this.bigPhoneAnimation.setAnimationListener(new BigPhoneAnimationListener(this));
        // The small phone runs the mirror image: right first, then left after 1 s.
        this.smallPhoneAnimation = new AnimationSet(false);
        RotateAnimation smallPhoneRightAnim = new RotateAnimation(0.0F, 45.0F, 1, 0.5F, 1, 0.5F);
        RotateAnimation smallPhoneLeftAnim = new RotateAnimation(0.0F, -45.0F, 1, 0.5F, 1, 0.5F);
        smallPhoneRightAnim.setDuration(1000L);
        smallPhoneLeftAnim.setDuration(1000L);
        smallPhoneLeftAnim.setStartOffset(1000L);
        this.smallPhoneAnimation.addAnimation(smallPhoneRightAnim);
        this.smallPhoneAnimation.addAnimation(smallPhoneLeftAnim);
        this.smallPhoneAnimation.setAnimationListener(new SmallPhoneAnimationListener(this));
        // Runs after every view is found, since setState(0) uses them to start the animations and
        // the detector.
        this.resetState();
        this.setView(this.shakePanel);
    }

    @Override
    protected void onDestroy()
    {
        // Turns DataManager.enabled off so leaving during state 3 does not leave it on.
        DataManager.enabled = false;
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
