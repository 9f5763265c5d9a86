package molo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import gs.molo.moloapp.communication.IpAddress;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;
import molo.appr.MoloApp;
import molo.appr.OfflineService;
import molo.chatserver.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start here: the chat server stand-in on loopback, the app's server-list setting pointed at it,
 * then the launcher activity under Robolectric as Android would start it (the manifest's Application is
 * already created), permissions granted when the app asks, and every activity it starts followed, results
 * handed back to the activity that asked for them. Each screen reached is printed.
 */
public final class AppDriver {

    /** One activity on the back stack, with the request code it was started for (-1: none). */
    public static final class Screen {
        /**
         * The intent is kept as the app sent it, not as the parceled copy the activity received,
         * and step passes it back to receiveResult to identify the request.
         */
        public final ActivityController<? extends Activity> controller;
        public final Intent intent;
        public final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        public Activity activity() {
            return controller.get();
        }
    }

    /**
     * Started on a free port in the constructor and stopped in close.
     */
    public final ChatServer server = new ChatServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last element is the top; only step and restart remove entries.
     */
    public final List<Screen> stack = new ArrayList<>();
    /**
     * Class names in the order they were pushed, repeats included, quoted when waitFor gives up;
     * restart clears it.
     */
    public final List<String> visited = new ArrayList<>();
    /** The activity starts that go to other apps (the installer, a partner app), which the host would handle. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The chat port that server.start(0) returned; the HTTP endpoints use server.httpPort()
     * instead.
     */
    public final int port;
    private final boolean print;
    /**
     * Set at construction, so the first tick advances the clock by all the time since then.
     */
    private long lastTick = System.currentTimeMillis();

    public AppDriver(boolean print) {
        this.print = print;
        // Runs first, so nothing of an earlier test's static state takes part in the setup below.
        resetAppStatics();
        // Robolectric's MediaPlayer plays only media it is told of: the app's sound assets are short clips
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        server.setVerbose(print);
        try {
            port = server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the chat server stand-in did not start", e);
        }
        // Needs port, so it can only come after the server has started.
        pointAtStandIn();
        // The device's external storage, which the app checks for room before it downloads: 1 GB free.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    /** The app's server-list and HTTP host settings, pointed at the stand-in. */
    private void pointAtStandIn() {
        // A one-entry list, the loopback address with the chat port, serialized by gson as a JSON
        // array.
        String servers = AppUtils.gson.toJson(new IpAddress[] { new IpAddress("127.0.0.1", port) });
        // The JSON is encoded with AppConfig.KEY_BYTES and then Base64 before it is stored as a
        // string.
        AppUtils.savePreference("SETTING_NEW_IP_LIST",
                Base64.encodeToString(AppUtils.encodeMessage(servers, AppConfig.KEY_BYTES), Base64.DEFAULT), String.class);
        AppUtils.savePreference("SETTING_FORGET_API_URL",
                "http://127.0.0.1:" + server.httpPort() + "/forgetAPI.ashx", String.class);
        AppUtils.savePreference("SETTING_HTTP_HOST_URL", "http://127.0.0.1:" + server.httpPort(), String.class);
    }

    /** Starts the launcher and follows the app until it waits for the user. */
    public Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the intent another app sends: the activity it names (a share), else the launcher (a partner app's extras). */
    public Activity launch(Intent intent) {
        // An intent with no component is copied with MoloApp as its class, keeping its action,
        // categories and extras; -1 means no screen waits for a result.
        start(intent.getComponent() != null ? intent : new Intent(intent).setClass(app, MoloApp.class), -1);
        return follow();
    }

    /**
     * The screen is on the stack before its lifecycle runs, so a step from inside it sees this
     * activity as top and can match its start-for-result records.
     */
    private void push(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
        Screen screen = new Screen(controller, intent, requestCode);
        stack.add(screen);
        visited.add(controller.get().getClass().getName());
        controller.create().start().postCreate(null).resume();
        // peek does not take the intent, so the step below is what pushes the activity started
        // during create or resume.
        if (shadowOf(app).peekNextStartedActivity() != null) {
            // It started another as it came up: Android pauses it before anything that it posted runs
            step();
        }
        // Attaches the window, so views get laid out and can pass seen.
        controller.visible();
        // Runs only once, as the screen comes up, so a permission asked for later (after a tap,
        // say) is not answered here.
        grantAskedPermissions(controller.get());
        if (print) {
            System.out.println(describe(controller.get()));
        }
    }

    /** Answers a runtime permission request the way a user who grants everything does. */
    private void grantAskedPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Only the latest request is answered; an earlier one from the same activity is not.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Granted on the application too, so later permission checks by the app return granted.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // One result per permission, for example two permissions give two PERMISSION_GRANTED
        // entries.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * From the launcher through the terms (Robolectric's WebView loads nothing, so the page's "finished"
     * callback comes from here) to the phone number, which it submits.
     */
    public void agreeAndSubmitPhone(String phone) {
        launch();
        // launch must already have left the agreement screen on top, or view throws before the
        // waitFor in the next statement runs.
        android.webkit.WebView page = view(molo.appr.R.id.wv_agreement);
        shadowOf(page).getWebViewClient().onPageFinished(page,
                waitFor(molo.registration.AgreementActivity.class, 20000).getString(molo.appr.R.string.url_agreement));
        click(molo.appr.R.id.cb_agreement);
        click(molo.appr.R.id.btn_Continue);
        waitFor(molo.registration.InputPhoneActivity.class, 10000);
        // Typing needs no wait between it and the tap, because type already idles the main looper.
        type(molo.appr.R.id.et_phone_input, phone);
        click(molo.appr.R.id.btn_phone_submit);
    }

    /**
     * Registers a new account from the launcher (terms, phone number, name and password, the SMS PIN the
     * stand-in sent) and follows the app to the main screen.
     */
    public molo.main.MainActivity registerToMain(int countryCode, long phone, String name, String password) {
        // The number gets a leading zero, so 912345678 is submitted as "0912345678".
        agreeAndSubmitPhone("0" + phone);
        waitFor(molo.registration.InputProfileActivity.class, 10000);
        type(molo.appr.R.id.et_molo_name_Input, name);
        type(molo.appr.R.id.et_PassWord_Input, password);
        type(molo.appr.R.id.et_PassWord_Check, password);
        click(molo.appr.R.id.btn_next);
        waitFor(molo.registration.InputPinActivity.class, 10000);
        type(molo.appr.R.id.input_mobilekey, server.lastPin(countryCode, phone));
        click(molo.appr.R.id.btn_mobile_sumit);
        waitFor(molo.main.MainActivity.class, 30000);
        pointAtStandIn(); // the login's sync cleared the "MoloApp" preferences that hold the settings
        follow();
        // The cast holds only if follow leaves MainActivity on top; otherwise it throws
        // ClassCastException.
        return (molo.main.MainActivity) top();
    }

    /** The view with the id nearest to a view of a list row: in the view, or in its nearest ancestor that holds one. */
    public static View enclosing(View view, int id) {
        View found = null;
        // findViewById searches the view itself and its descendants, so the climb stops at the
        // first ancestor whose subtree holds the id; at the root the parent is not a View and the
        // result is null.
        while (view != null && (found = view.findViewById(id)) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return found;
    }

    /** The row of a list whose visible texts include the text, or null: only the rows that the list has laid out. */
    public static View rowWith(android.widget.ListView list, String text) {
        // Only laid-out children are checked, and contains matches parts of texts, so "Ann" also
        // finds a row showing "Anna".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (seen(row) && textsOf(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The row of the list's last item once the list has laid it out, else null. */
    public static View lastRow(android.widget.ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // The child index is the adapter position minus the first visible position: 10 items with
        // position 4 first give child 5; if the last item is not laid out, getChildAt returns
        // null.
        return adapter == null || adapter.getCount() == 0 ? null : list.getChildAt(adapter.getCount() - 1 - list.getFirstVisiblePosition());
    }

    /** Whether a user sees the view: it and its parents shown, with a size, and some of it inside its window. */
    public static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static <T extends View> T mustBeSeen(T view) {
        if (!seen(view)) {
            // Errors name the view by its resource entry name, or by its class when it has no id.
            String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError("a user can't see " + name + " (" + view.getWidth() + "x" + view.getHeight()
                    + (view.isShown() ? "" : ", not shown") + ")");
        }
        return view;
    }

    /** Taps a view that the user sees, as a user does, and follows what the app does. */
    public Activity tap(View view) {
        // performClick calls the listener directly, with no touch events, and the follow after it
        // takes at least 1.5 s.
        mustBeSeen(view).performClick();
        return follow();
    }

    /** Taps the item at the position of a list or grid, as a user does: only an item that the list has laid out and the user sees. */
    public Activity tapItem(android.widget.AdapterView<?> list, int position) {
        // Position 12 with position 10 first visible is child 2; an item outside the laid-out
        // range gives null.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        if (item == null) {
            throw new AssertionError("a user can't see item " + position + " of " + list.getChildCount() + " laid out");
        }
        list.performItemClick(mustBeSeen(item), position, list.getItemIdAtPosition(position));
        return follow();
    }

    /** Types into a text field that the user sees. */
    public void type(TextView field, String text) {
        mustBeSeen(field).setText(text);
        // idle runs the work that is due now, such as what the text watchers posted, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a view and its children, one a line. */
    public static String textsOf(View v) {
        StringBuilder sb = new StringBuilder();
        // Unlike collectTexts, empty texts still add an empty line, and only the view's own
        // visibility is checked.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A view of the activity on top. */
    public <T extends View> T view(int id) {
        T view = top().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + describe(top()));
        }
        return view;
    }

    /** Types into a text field of the activity on top, as a user does. */
    public void type(int id, String text) {
        type((TextView) view(id), text);
    }

    /** Taps a view of the activity on top and follows what the app does. */
    public Activity click(int id) {
        return tap(view(id));
    }

    /** The activity on top. */
    public Activity top() {
        // Null when the stack is empty, which is what describe then reports as no activity.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Runs the main looper and follows started and finished activities until nothing changes for a while
     * (the network and background threads are real, so it waits for them).
     */
    public Activity follow() {
        // Returns only after 1500 ms with no change, and each change restarts the count: a change
        // at 1.2 s means a return no earlier than 2.7 s. There is no upper bound while changes
        // keep coming.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            tick();
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                // The pause gives the real network and background threads time to post their work.
                sleep(50);
            }
        }
        return top();
    }

    /** Waits (following the app) until the top activity is of the given class, or fails after the timeout. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMillis) {
        // The type is checked after every step, so this returns as soon as the class is on top,
        // even with more starts pending.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            tick();
            step();
            if (type.isInstance(top())) {
                return type.cast(top());
            }
            sleep(50);
        }
        throw new AssertionError("did not reach " + type.getName() + "; visited " + visited + ", top " + describe(top()));
    }

    private boolean step() {
        boolean changed = false;
        // Every start is recorded once for the application; a start for a result is also recorded with its code.
        Intent next = shadowOf(app).getNextStartedActivity();
        int requestCode = -1;
        if (next != null && top() != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top()).peekNextStartedActivityForResult();
            // filterEquals compares action, data, type, class and categories but not extras; the
            // matched record is taken so a later step can't reuse it.
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(top()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        // Only explicit starts into the app's own package are pushed; implicit intents and other
        // packages are collected in outside.
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            start(next, requestCode);
            changed = true;
        } else if (next != null) {
            outside.add(next);
        }
        // Scanning from the top down keeps the indices below i valid after a removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.activity().isFinishing()) {
                stack.remove(i);
                ShadowActivity shadow = shadowOf(screen.activity());
                if (print) {
                    System.out.println("[finishes] " + screen.activity().getClass().getName() + " result " + shadow.getResultCode());
                }
                // After the removal, i equal to the size means the removed screen was the top, the
                // only one still resumed.
                if (i == stack.size()) {
                    screen.controller.pause().stop(); // screens under the top were paused when the next one started
                }
                screen.controller.destroy();
                // A result goes only to the screen directly below, and only if this one was
                // started for a result; the result intent is parceled like any other.
                if (screen.requestCode >= 0 && i > 0) {
                    Activity parent = stack.get(i - 1).activity();
                    shadowOf(parent).receiveResult(screen.intent, shadow.getResultCode(), parceled(shadow.getResultIntent()));
                }
                // Given stack [A, B, C] with C finishing, C is removed at i = 2, the size becomes
                // 2, and B restarts and resumes; this comes after the result, so B has it before
                // it resumes.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.restart().resume();
                    if (print) {
                        System.out.println(describe(top()));
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        try {
            // The class named by the component is loaded and cast unchecked to an Activity type.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                // The old top is paused and stopped before the new activity is created.
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            if (print) {
                System.out.println("[starts] " + type.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
            }
            // The activity receives a parceled copy, while the screen keeps the original for
            // matching results.
            push(Robolectric.buildActivity(type, parceled(intent)), intent, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app starts a class it doesn't have: " + intent, e);
        }
    }

    /** A copy of an intent as Android hands it between activities: through a Parcel, so no extra is shared. */
    private static Intent parceled(Intent intent) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The parcel is rewound to its start before reading; otherwise reading would begin
            // after the data just written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally, so the parcel goes back to its pool even when reading throws.
            parcel.recycle();
        }
    }

    /** The activity's class and the texts that are visible on it. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "[no activity]";
        }
        StringBuilder out = new StringBuilder("[screen] " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        // Starts from the decor view, so the whole window is scanned, with views that are not
        // VISIBLE and empty texts left out.
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.append("\n    ").append(text);
        }
        return out.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Robolectric makes a new Application for each test but keeps the classes, so the app's static
     * singletons would carry an earlier test's connection and its "initialized" guard over.
     */
    private static void resetAppStatics() {
        dropConnection();
        try {
            // The fields are found by name; if one is missing, the ReflectiveOperationException
            // becomes an IllegalStateException, and every driver fails in its constructor.
            java.lang.reflect.Field initialized = OfflineService.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
            java.lang.reflect.Field prefs = AppUtils.class.getDeclaredField("defaultPrefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
            // FileProvider keeps the first test's storage paths; each test has its own.
            java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            // The one-time login values (guid and password) of the last test's account
            for (String name : new String[] { "token", "userId" }) {
                java.lang.reflect.Field field = gs.molo.moloapp.util.CredentialCache.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, "");
            }
            java.lang.reflect.Field savedAt = gs.molo.moloapp.util.CredentialCache.class.getDeclaredField("savedAt");
            savedAt.setAccessible(true);
            savedAt.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's clock move with real time (Robolectric's clock stands still otherwise, and delayed
     * work on the main and background loopers would never run) and runs what is due on the main looper.
     */
    private void tick() {
        long now = System.currentTimeMillis();
        // Advances the clock by the real milliseconds since the last tick: last tick at 1000, now
        // 1250, runs the tasks due within those 250 ms; Math.max keeps a backwards step of the
        // wall clock from giving a negative duration.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(0L, now - lastTick)));
        lastTick = now;
    }

    /** Runs the main looper until the condition holds, or fails after the timeout. */
    public void waitUntil(String what, java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each tick, and step is never called, so activity starts
        // are not followed during this wait.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            tick();
            sleep(20);
        }
    }

    /**
     * Waits until the app has synced a chat room (it has the room and its last message time): before that
     * another account's first message can race the app's first pull.
     */
    public void waitForRoom(String roomId, long timeoutMillis) {
        waitUntil("the room " + roomId + " in the app", () -> {
            molo.DataStructure.ChatRoomState r = OfflineService.model.chatManager.getChatRoom(roomId);
            // A last message time of 0 is taken as not yet synced.
            return r != null && r.getLastMsgTime() != 0;
        }, timeoutMillis);
    }

    /**
     * Ends the app's connection while the app is still there (its pending requests fail into the app's own
     * handlers, not into the next test's), then stops the server stand-in.
     */
    public void close() {
        try {
            dropConnection();
        } finally {
            // Runs in finally, so the server stops even if dropping the connection throws.
            server.stop();
        }
    }

    private static void dropConnection() {
        if (OfflineService.connection != null) {
            try {
                OfflineService.connection.setActive(false);
                OfflineService.connection.disconnect("test reset", false);
            } finally {
                // Cleared in finally, so a failed disconnect still leaves no connection for the
                // next test.
                OfflineService.connection = null;
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and sleep returns early; the calling loops keep to
            // their own time limits.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ends the app as its process ends (screens, connection, the in-memory model) and starts it again from the
     * launcher on the same app data: the model is built anew from what the app saved, as Application.onCreate
     * builds it. {@link #visited} then lists only the screens of the new start. The server settings are pointed
     * at the stand-in again (a registration clears the app's "MoloApp" preferences, where they are kept).
     * A non-null intent (a shortcut's, a notification's) starts the app instead of the launcher.
     */
    public Activity restart(Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            // Only the top is paused and stopped first, since the screens below it were stopped
            // when the next one started.
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        // Each call takes one pending start, so the empty loop drains them all.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // starts still pending belong to the ended process
        }
        visited.clear();
        resetAppStatics();
        pointAtStandIn();
        // The databases are set up again only after the statics are reset and the settings
        // restored.
        OfflineService.initDatabases();
        return intent == null ? launch() : startAndFollow(intent);
    }

    /** As {@link #restart()}, from the launcher. */
    public Activity restart() {
        return restart(null);
    }

    private Activity startAndFollow(Intent intent) {
        // Unlike start, the intent is used as it is, with no parceling or package check, and there
        // is no earlier screen to pause.
        push(Robolectric.buildActivity(activityClass(intent), intent), intent, -1);
        return follow();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

}
