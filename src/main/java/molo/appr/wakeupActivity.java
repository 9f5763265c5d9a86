package molo.appr;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Wakes the screen and lifts the keyguard while it is in front, and restores both when it leaves.
 */
public class wakeupActivity extends baseActivity
{

    PowerManager.WakeLock wakeLock;
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    ProgressDialog progressDialog;

    Activity activity;

    boolean keepAwake = false;
    /**
     * Nothing in this class reads these retry values. The progress methods reset only
     * failureCount.
     */
    int retryIntervalMs = 1000;
    int failureCount = 0;
    int maxRetries = 9;
    int screenTimeoutMs = 15000;
    /**
     * Holds -1 when the system setting could not be read.
     */
    int savedScreenTimeout = 0;

    /**
     * 這裡控制螢幕秒數，主要是透過螢幕秒數去控制
     */
    private void setScreenOffTimeout(int timeout) {
        try {
            Settings.System.putInt(
                    this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    timeout);
        } catch (Exception E) {
            Log.e("sleepSet Error", E.toString());
        }
    }

    //設定螢幕常亮
    private void acquireWakeLock() {
        this.wakeLock = ((PowerManager) this
                .getSystemService(Context.POWER_SERVICE))
                .newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE,
                        "SimpleTimer");

        // The lock times out on its own after 500 ms. The wakeup flag turns the screen on, and
        // ON_AFTER_RELEASE keeps it lit a little longer after release.
        if (!this.wakeLock.isHeld())
            this.wakeLock.acquire(500L); //這裡指毫秒

        this.keyguardManager = (KeyguardManager) this
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Each call creates a new keyguard lock, so the previous one is re-enabled before it is replaced.
        if (this.keyguardLock != null)
            this.keyguardLock.reenableKeyguard();
        this.keyguardLock = this.keyguardManager.newKeyguardLock(this
                .getLocalClassName());
        this.keyguardLock.disableKeyguard();
    }


    public final void showProgress() {
        this.keepAwake = true;
        this.failureCount = 0;
        this.progressDialog.show();
    }

    protected final void hideProgress() {
        this.keepAwake = false;
        this.failureCount = 0;
        this.progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is called twice in onCreate.
        OfflineService.instance.initServices();

        this.activity = this;

        OfflineService.instance.initServices();

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(OfflineService.instance.getString(
                R.string.string_loadingMSG));

        // Saved so that onStop can restore the user's timeout after onResume shortens it to
        // screenTimeoutMs.
        this.savedScreenTimeout = Settings.System.getInt(
                getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, -1);
        Log.e("systemtimeout", this.savedScreenTimeout + "");
    }

    /**
     * This is called for activities that set launchMode to "singleTop" in
     * their package, or if a client used the {@link Intent#FLAG_ACTIVITY_SINGLE_TOP}
     * flag when calling {@link #startActivity}. In either case, when the
     * activity is re-launched while at the top of the activity stack instead
     * of a new instance of the activity being started, onNewIntent() will be
     * called on the existing instance with the Intent that was used to
     * re-launch it.
     *
     * <p>An activity will always be paused before receiving a new intent, so
     * you can count on
     * {@link #onResume} being called after this method.
     *
     * <p>Note that {@link #getIntent} still returns the original Intent.  You
     * can use
     * {@link #setIntent} to update it to this new Intent.
     *
     * @param intent The new intent that was started for the activity.
     * @see #getIntent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.keyguardLock.reenableKeyguard();

        if (this.wakeLock.isHeld()) {
            // Turning reference counting off lets a single release free the lock even if it was
            // acquired more than once.
            this.wakeLock.setReferenceCounted(false);
            this.wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.acquireWakeLock();
        this.setScreenOffTimeout(this.screenTimeoutMs);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the earlier read failed, this writes -1.
        this.setScreenOffTimeout(this.savedScreenTimeout);
    }
}
