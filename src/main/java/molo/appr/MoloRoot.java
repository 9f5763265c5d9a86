/*
 * Routing activity that decides which screen follows a launch. handleIntent records the launch
 * extras (shared content, a product from another app, or a GameApi action), and each resume calls
 * RootController.sendRootRequest. The AuthCheckListener callbacks and onActivityResult then pick
 * the next step. The session controller listener stays registered for the whole lifetime, the auth
 * controller listener only between resume and pause. Every downstream screen starts for a result
 * under its own request code, and onActivityResult maps request and result codes to the next
 * screen, often finishing this one. onCreate also keeps a per-channel marker file on external
 * storage.
 */
package molo.appr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.RootController;
import gs.molo.moloapp.controller.listener.SessionController;
import gs.molo.moloapp.listener.AuthCheckListener;
import gs.molo.moloapp.model.NoOpMessageHandler;
import gs.molo.moloapp.http.MissionManager;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.util.MoloUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import molo.chatTransfered.ChatTransferActivity;
import molo.main.MainActivity;
import molo.registration.AgreementActivity;
import molo.registration.LoginSynchronizeActivity;
import molo.setting.SettingsProfileFieldActivity;

/**
 * 會從Intent中讀取相關資訊決定是否要開启其他Activity
 */
public class MoloRoot extends baseActivity implements AuthCheckListener {
    Activity activity;

    RootController authPresenter;
    private LinearLayout rootLayout;
    SessionController presenter;
    /**
     * Set by onActivityResult and cleared in onPause. Because a result is delivered before
     * onResume, it keeps onResume from sending another root request.
     */
    boolean hasActivityResult = false;
    boolean loadingDone = false;
    Handler handler = new Handler();
    /**
     * Delay in milliseconds used when onContactsChanged and onContactRemoved post their tasks
     * after showing the loading view.
     */
    final int delayMillis = 500;
    StringBuilder builder = new StringBuilder();
    /**
     * Latest intent seen by handleIntent and its extras, kept so shareToMoloApp can forward a
     * share later.
     */
    Intent launchIntent;
    Bundle launchExtras;
    /**
     * True when the launch extras hold EXTRA_STREAM or EXTRA_TEXT; it wins over every other route
     * in onContactsChanged and after login sync.
     */
    Boolean hasSharedContent = false;
    /**
     * Product fields decoded from the launch extras. A non-empty productSn makes onResume set the
     * force-update flag and routes to the outside-game update.
     */
    private String productSn = null;
    private String productPackageName = null;
    private String productClass = null;
    /**
     * Set by an Action extra of GameApi and cleared once onContactsChanged has handled it.
     */
    private boolean gameApi = false;

    private void handleIntent(Intent intent) {

        launchIntent = intent;
        // No intent or no extras skips straight to clearing the news list.
        if (launchIntent != null && launchIntent.getExtras() != null) {
            launchExtras = launchIntent.getExtras();

            if (
                    (launchExtras.get(Intent.EXTRA_STREAM) != null)
                            || (launchExtras.get(Intent.EXTRA_TEXT) != null)) {
                hasSharedContent = true;
            }

            // A noService request with no APPID stored broadcasts noService with this package name
            // and finishes, returning before the news list is cleared.
            if (!TextUtils.isEmpty(launchExtras.getString("noService"))) {
                if(TextUtils.isEmpty(OfflineService.getModel().selfManager.userInfoModule.getInfo().APPID)) {
                    Intent intent2 = new Intent();
                    intent2.setAction("noService");
                    intent2.putExtra("packageName", (String) getPackageName());
                    activity.sendBroadcast(intent2);
                    activity.finish();
                    return;
                }
            }


            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {//如果是啟動轉場，不再收一次訊息
                // ProductSn is checked before Action, so an intent with both is treated as a
                // product launch and Action is ignored.
                if (!TextUtils.isEmpty(launchExtras.getString("ProductSn"))) {
                    setContentView(rootLayout);
                    productSn = MoloUtils.decodeText(launchExtras.getString("ProductSn"));
                    Log.i("molo.molo.MoloRoot", "mProductSn = " + productSn);
                    productPackageName = MoloUtils.decodeText(launchExtras.getString("productPackageName"));
                    productClass = MoloUtils.decodeText(launchExtras.getString("productClass"));
                    launchExtras.remove("ProductSn");
                } else if (!TextUtils.isEmpty(launchExtras.getString("Action"))) {

                    String act = MoloUtils.decodeText(launchExtras.getString("Action"));
                    // Only the exact decoded value GameApi is acted on; any other Action is
                    // ignored.
                    if ("GameApi".equals(act)) {
                        gameApi = true;
                        setContentView(rootLayout);
                        Log.i("molo.molo.MoloRoot", "action = " + act);
                        launchExtras.remove("Action");
                    }
                }
            }
        }

        NoOpMessageHandler friendSync = OfflineService.getModel().noOpHandler;

        // Runs for every handled intent except the noService exit above.
        OfflineService.getModel().newsModel.newsList.clear();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener in onCreate; the auth listener is removed in onPause instead.
        presenter.removeListener(this);
        super.onDestroy();
        Log.i("molo.molo.MoloRoot", "onDestroy().........");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.Loading);
        } else {
            setTheme(R.style.Loading_landscape);
        }
        mIsOpenChekForceUpdate = false;
        authPresenter.addListener(this);
        // setIntent must come before handleIntent, which reads getIntent for the history flag.
        setIntent(intent);
        Log.i("molo.molo.MoloRoot", "onNewIntent()..");
        handleIntent(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.molo_root, null);
        // The marker file lives at .moLo/<channel name> on external storage and is skipped when
        // either one is unavailable.
        String apkDir = OfflineService.getChannelName();
        File SDCard = Environment.getExternalStorageDirectory();
        String noSplashView = ".moLo/" + apkDir;
        if (SDCard != null && !TextUtils.isEmpty(apkDir)) {
            final File f = new File(SDCard, noSplashView);
            // A new marker starts as 0, so the first run always issues the request below.
            if (!f.exists()) {
                try {
                    f.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(f);
                    os.write("0".getBytes());
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileInputStream is = new FileInputStream(f);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String keep = reader.readLine();
                // Any first line other than 1, including null from an empty file, triggers the GET
                // with the channel name as data and hands the file to UpdateMarkerWriter. Example:
                // a file holding 0 sends it, and a file holding 1 does not.
                if (!"1".equals(keep)) {
                    MissionManager.runGet(new UpdateMarkerWriter(this, f), "http://news.example/ApkInstall/LoginCount?data=" + apkDir);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An external share forwarded by MoloApp goes to ChatTransferActivity under request 12,
        // whose result only finishes this activity.
        if (getIntent().getBooleanExtra("external", false)) {// 處理從外部分享過來的訊息
            Intent intentShare = new Intent(this, ChatTransferActivity.class);
            intentShare.putExtra("external", getIntent().getBooleanExtra("external", false));
            intentShare.putExtra("type", getIntent().getStringExtra("type"));
            if(getIntent().getStringExtra("type").equals("TEXT")){
                intentShare.putExtra("content", getIntent().getStringExtra("content"));
            }else {
                intentShare.putStringArrayListExtra("content", getIntent().getStringArrayListExtra("content"));
            }
            startActivityForResult(intentShare, 12);
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.Loading);
        } else {
            setTheme(R.style.Loading_landscape);
        }

        mIsOpenChekForceUpdate = false;
        Log.i("molo.molo.MoloRoot", "onCreate()..");
        activity = this;
        // Both controllers come from the injector; presenter stays registered until onDestroy,
        // authPresenter only between onResume and onPause.
        authPresenter = OfflineService.injector.getController(CoreController.class).getController(RootController.class);
        presenter = OfflineService.injector.getController(CoreController.class).getController(SessionController.class);

        Log.d("molo.molo.MoloRoot", "moLoRoot Create !!");

        // Fills the shared OfflineService.displayMetrics with this display's metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(OfflineService.displayMetrics);

        presenter.addListener(this);

        handleIntent(getIntent());

    }

    @Override
    protected void onPause() {
        Log.i("molo.molo.MoloRoot", "onPause().........");
        mIsOpenChekForceUpdate = true;
        super.onPause();
        // Reset here so the next resume sends a root request unless a new result arrives first.
        hasActivityResult = false;
        AppConfig.agreed = false;
        authPresenter.removeListener(this);
    }

    @Override
    protected void onResume() {
        Log.i("molo.molo.MoloRoot", "onResume().........");
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.Loading);
        } else {
            setTheme(R.style.Loading_landscape);
        }
        // A pending product launch sets the force-update flag; otherwise the flag is cleared.
        if (TextUtils.isEmpty(productSn)) {
            mIsOpenChekForceUpdate = false;
        } else {
            mIsOpenChekForceUpdate = true;
        }
        super.onResume();
        authPresenter.addListener(this);
        // Back with a result, onActivityResult has already routed (and asks again where it must).
        if (!hasActivityResult) {
            RootController.sendRootRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels a pending delayedTask so MainActivity is not opened after the user has backed
        // out.
        handler.removeCallbacks(delayedTask);
        super.onBackPressed();
        if (activity.getIntent().getExtras() != null) {
            String productSn = activity.getIntent().getExtras().getString("ProductSn");
            String act = activity.getIntent().getExtras().getString("Action");
            // A launch carrying ProductSn or Action tells the calling side through a moLoBack
            // broadcast with the encoded die value.
            if ((productSn != null && !productSn.equals("")) || (act != null && !"".equals(act))) {
                Intent intent = new Intent();
                intent.setAction("moLoBack");
                intent.putExtra("back", MoloUtils.encodeText("die"));
                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("molo.molo.MoloRoot", "onActivityResult()");
        hasActivityResult = true;
        // Result 6 from any request opens the non-forced agreement screen as request 1.
        if (resultCode == 6) {
            Intent intent = new Intent(activity, AgreementActivity.class);
            intent.putExtra("isForce", false);
            activity.startActivityForResult(intent, 1);
            return;
        }
        // Result 4 from any request disables login. data must carry extras: notUpdate true
        // dismisses the dialog and starts ApkDownloader instead of finishing.
        if (resultCode == 4) {
            OfflineService.getModel().loginHandler.setLoginEnabled(false);
            if (data.getExtras().getBoolean("notUpdate")) {
                openDialog.dismiss();
                new ApkDownloader(activity);
            } else {
                activity.finish();
            }
            return;
        }
        switch (requestCode) {
            case 1:
                Log.i("molo.molo.MoloRoot", "Request_AgreementActivity");
                switch (resultCode) {
                    // Results 1 and 3 both end here, first notifying a product or GameApi caller
                    // with moLoBack.
                    case 1:
                        if (!TextUtils.isEmpty(productSn) || gameApi) {
                            Intent intent = new Intent();
                            intent.setAction("moLoBack");
                            intent.putExtra("back", MoloUtils.encodeText("die"));
                            activity.sendBroadcast(intent);
                        }
                        activity.finish();
                        break;
                    case 2:
                        Log.i("molo.molo.MoloRoot", "Result_Next");
                        // Only a Next result carrying AuthCheckSuccess true goes on to the login
                        // sync screen through onContactsLoaded; otherwise nothing happens.
                        if(data.getExtras() != null&&data.getExtras().getBoolean("AuthCheckSuccess")) {
                            onContactsLoaded();
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(productSn) || gameApi) {
                            Intent intent = new Intent();
                            intent.setAction("moLoBack");
                            intent.putExtra("back", MoloUtils.encodeText("die"));
                            activity.sendBroadcast(intent);
                        }
                        activity.finish();
                        break;
                    // Any other agreement result asks the controller again.
                    default:
                        Log.i("molo.molo.MoloRoot", "default");
                        RootController.sendRootRequest();
                        break;
                }
                break;
            case 4:
                activity.finish();
                break;
            // Request 7 is the profile-name screen; results 1 and 2 continue like a finished sync,
            // and anything else finishes.
            case 7:
                switch (resultCode) {
                    case 1:
                    case 2:
                        if (hasSharedContent) {
                            shareToMoloApp(launchIntent, launchExtras);
                        } else {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivityForResult(intent, 9);
                        }
                        break;
                    default:
                        activity.finish();
                        break;
                }
                break;
            // Request 8 finishes on results 1 and 2 and ignores the rest.
            case 8:
                switch (resultCode) {
                    case 1:
                    case 2:
                        activity.finish();
                        break;
                }
                break;
            // Request 9 is MainActivity; results 1 to 3 close this activity with the origin
            // transition, and others ask the controller again.
            case 9:
                switch (resultCode) {
                    case 1:
                    case 2:
                    case 3:
                        activity.finish();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                overridePendingTransition(R.anim.action_origin_0, R.anim.action_origin_1_300);
                            }
                        });
                        break;
                    default:
                        RootController.sendRootRequest();
                        break;
                }
                break;
            // Request 11 is LoginSynchronizeActivity.
            case 11:
                Log.i("molo.molo.MoloRoot", "Request_LoginSynchronizeActivity");
                switch (resultCode) {
                    case 1:
                    case 3:
                        activity.finish();
                        break;
                    case 2:
                        Log.i("molo.molo.MoloRoot", "Result_Next");

                        // A Next result with extras opens the profile field screen as request 7
                        // when a name is still needed. Otherwise shared content is forwarded, a
                        // product launch updates the outside game, or MainActivity opens through
                        // delayedTask behind the loading view.
                        if(data.getExtras() != null) {
                            if (data.getExtras().getBoolean("shouldInputName")) {
                                Intent intent = new Intent(activity, SettingsProfileFieldActivity.class);
                                intent.putExtra("isSelf", true);
                                intent.putExtra("moloid", data.getExtras().getLong("moloid"));
                                intent.putExtra("shouldInputName", true);
                                activity.startActivityForResult(intent, 7);
                            } else {
                                if (hasSharedContent) {
                                    shareToMoloApp(launchIntent, launchExtras);
                                }
                                if (!TextUtils.isEmpty(productSn)) {
                                    Log.i("molo.molo.MoloRoot", "!TextUtils.isEmpty(mProductSn)" + productSn);
                                    // Removing ProductSn from the current intent keeps
                                    // onBackPressed from sending moLoBack for this product
                                    // afterwards.
                                    getIntent().removeExtra("ProductSn");
                                    OfflineService.model.otpController.updateOutsideGame(productSn, productPackageName, productClass);
                                } else {
                                    showLoadingView();
                                    handler.post(delayedTask);
                                }
                            }
                        }
                        break;
                }
                break;
            case 12:
                activity.finish();
                break;
        }
    }

    /**
     * Forwards shared content to MoloApp in a new, cleared task with external set, then always
     * finishes this activity. EXTRA_TEXT wins over EXTRA_STREAM; a stream is one Uri for
     * ACTION_SEND and a Uri list otherwise.
     */
    private void shareToMoloApp(Intent intent, Bundle bundle) {
        Log.d("ddd", "intent.getaction:" + intent.getAction());
        Log.d("ddd", "intent.gettype:" + intent.getType());

        Intent intentLaunch = new Intent(activity, MoloApp.class);
        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (bundle.get(Intent.EXTRA_TEXT) != null) {

            intentLaunch.putExtra("type", "TEXT").putExtra("content", (String) bundle.get(Intent.EXTRA_TEXT)).putExtra("external", true);
            activity.startActivity(intentLaunch);
        } else if (bundle.get(Intent.EXTRA_STREAM) != null) {
            ArrayList<String> uris = new ArrayList<>();
            if (intent.getAction().equals(Intent.ACTION_SEND)) {
                Uri mUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
                String file;
                try {
                    // Paths come from AppUtils.getRealPathFromUri, falling back to the Uri's own
                    // path when it throws.
                    file = AppUtils.getRealPathFromUri(activity, mUri);
                } catch (Exception e) {
                    file = mUri.getPath();
                }
                uris.add(file);
            } else {
                ArrayList<Uri> mUri = (ArrayList<Uri>) bundle.get(Intent.EXTRA_STREAM);
                for (int i = 0; i < mUri.size(); i++) {
                    String f;
                    try {
                        f = AppUtils.getRealPathFromUri(activity, mUri.get(i));
                    } catch (Exception e) {
                        f = mUri.get(i).getPath();
                    }
                    uris.add(f);
                }
            }
            // More than ten files aborts the share with a toast. Example: eleven Uris finish here
            // without starting MoloApp.
            if (uris.size() > 10) {
                Toast.makeText(activity, activity.getString(R.string.files_Too_Much), Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            // An empty list starts nothing, but the activity still finishes below.
            if (uris.size() > 0) {
                intentLaunch.putExtra("type", "OTHER").putStringArrayListExtra("content", uris).putExtra("external", true);
                activity.startActivity(intentLaunch);
            }
        }
        activity.finish();
    }

    /**
     * Opens MainActivity as request 9 with clearing flags and records a launch with the tracker's
     * category and label. It is posted so the loading view is set first.
     */
    Runnable delayedTask = new Runnable() {
        @Override
        public void run() {

            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 9);
            OfflineService.injector.getLaunchTracker().track(OfflineService.injector.getLaunchTracker().getCategory(), OfflineService.injector.getLaunchTracker().getLabel());

        }
    };

    /**
     * Sets the root layout as content; this is the loading view shown before delayed launches.
     */
    private void showLoadingView() {
        int resId = (int) AppUtils.readPreference(this, MoloApp.class.getSimpleName(), "StartLoadingBackSn", 0, 2);
        setContentView(rootLayout);
    }

    /**
     * Picks one route in this order: forward shared content, update the outside game for a
     * product, cancel the GameApi request once, or open MainActivity at once when the voice call
     * state is not 17. Otherwise it shows loading and opens MainActivity through delayedTask after
     * 500 ms.
     */
    @Override
    public final void onContactsChanged() {
        Log.i("molo.molo.MoloRoot", "response_CheckAuthPass_Normal()");
        if (hasSharedContent) {
            shareToMoloApp(launchIntent, launchExtras);
        } else if (!TextUtils.isEmpty(productSn)) {
            setContentView(rootLayout);
            OfflineService.model.otpController.updateOutsideGame(productSn, productPackageName, productClass);
        } else if (gameApi) {
            gameApi = false;
            setContentView(rootLayout);
            OfflineService.model.otpController.cancelRequest();
        } else if (OfflineService.model.voiceCallController.state.intValue() != 17) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResult(intent, 9);
            OfflineService.injector.getLaunchTracker().track(OfflineService.injector.getLaunchTracker().getCategory(), OfflineService.injector.getLaunchTracker().getLabel());
        } else {
            showLoadingView();
            handler.postDelayed(delayedTask, delayMillis);
        }
    }

    /**
     * Shows loading, then after 500 ms runs OpenProfileFieldRunnable with the given id.
     */
    @Override
    public final void onContactRemoved(long moloID) {
        showLoadingView();
        handler.postDelayed(new OpenProfileFieldRunnable(this, moloID), delayMillis);

    }

    /**
     * Reopens the non-forced agreement screen as request 1, whose results onActivityResult routes.
     */
    @Override
    public final void onContactsCleared() {
        Intent intent = new Intent(activity, AgreementActivity.class);
        intent.putExtra("isForce", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * The loading view is best effort: any exception from it is dropped, so
     * LoginSynchronizeActivity still starts as request 11.
     */
    @Override
    public final void onContactsLoaded() {
        try {
            showLoadingView();
        } catch (Exception e) {

        }
        Intent intent = new Intent(activity, LoginSynchronizeActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * Clears productSn so later resumes and callbacks no longer treat this as a product launch,
     * and finishes only when login is disabled.
     */
    @Override
    public final void onContactsFailed() {
        productSn = null;
        Log.i("molo.molo.MoloRoot", "clearProductionSN()");
        if(!OfflineService.getModel().loginHandler.isLoginEnabled()) {
            finish();
        }
    }

}
