/*
 * Tests the Games tab against the server store, which setUp fills with one game entry: a name, a
 * package and a start class. tapGame registers, opens tab index 2, waits until the list has one
 * row and clicks it. What the tap leads to depends on what each test arranged first. That can be
 * an APK in store.apks, a package already installed in Robolectric's PackageManager, a per-piece
 * delay, or nothing. installer() runs pending work and then scans the intents the app sent out for
 * ACTION_VIEW, so tests can poll it.
 */
package molo.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import molo.appr.R;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Games tab: the partner games of the stand-in's appGameList, downloaded from Download/app_apk. */
@RunWith(RobolectricTestRunner.class)
public class GamesTabTest {

    /**
     * GAME serves as the package name, as the key in store.apks and as the prefix of the start
     * class.
     */
    private static final String GAME = "com.partner.dice";
    /**
     * These bytes are only compared byte for byte with the file the app saves.
     */
    private static final byte[] APK = "PK dice game".getBytes();

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        // Store changes go through server.call, as every store access in these tests does.
        driver.server.call(() -> driver.server.store.addGame("Dice", GAME, GAME + ".Start"));
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Registers, opens the Games tab, waits for its list and taps the game. */
    private ListView tapGame() {
        MainActivity main = driver.registerToMain(886, 912345678L, "Ann", "abc123");
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        driver.tap(tabs.getTabWidget().getChildTabViewAt(2));
        ListView list = driver.view(R.id.lv_games);
        // Exactly one child is expected because setUp added the only game.
        driver.waitUntil("the game list", () -> list.getChildCount() == 1, 10000);
        android.view.View row = AppDriver.rowWith(list, "Dice");
        assertTrue("a user sees the game", row != null);
        // The position 0 and id 0 match the single row.
        list.performItemClick(row, 0, 0);
        return list;
    }

    /** The installer's start, once the app has asked for it. */
    private Intent installer() {
        // follow() runs first so intents from pending work are recorded; the first ACTION_VIEW
        // wins, and null means none was sent.
        driver.follow();
        for (Intent intent : driver.outside) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aGameDownloadsAndGoesToTheInstaller() throws Exception {
        // The APK is stored under the game's package name, which is the key the download looks up.
        driver.server.store.apks.put(GAME, APK);
        // the device's free space (Robolectric's file system reports none)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        tapGame();
        driver.waitUntil("the installer", () -> installer() != null, 10000);
        Intent install = installer();
        // The installer gets the APK MIME type through the app's file provider.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("molo.appr.fileprovider", install.getData().getAuthority());
        // The saved file is named deviceId followed by "1.apk", relative to the working directory;
        // for a deviceId "d" that is "d1.apk", and the content URI's path must end with that name.
        java.io.File apk = new java.io.File(molo.app.util.AppConfig.deviceId + "1.apk");
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        assertArrayEquals(APK, java.nio.file.Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anInstalledGameOpensWithTheAccountsOneTimePassword() throws Exception {
        // Registering a PackageInfo for GAME makes the game count as installed, so the tap opens
        // it instead of downloading.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = GAME;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = GAME;
        shadowOf(driver.app.getPackageManager()).installPackage(installed);
        tapGame();
        // follow() runs inside the poll so launches posted during the wait get recorded; an intent
        // with an explicit component marks the game's start.
        driver.waitUntil("the game", () -> {
            driver.follow();
            return driver.outside.stream().anyMatch(i -> i.getComponent() != null);
        }, 10000);
        Intent game = driver.outside.stream().filter(i -> i.getComponent() != null).findFirst().get();
        assertEquals(GAME + ".Start", game.getComponent().getClassName());
        // The otp extra is MoloUtils-encoded; decoded, it is a key in partnerTokens that maps to
        // the account.
        String otp = molo.util.MoloUtils.decodeText(game.getStringExtra("otp"));
        assertEquals("Ann", driver.server.call(() -> driver.server.store.partnerTokens.get(otp).name));
    }

    /** A download shows its progress on the game's row; cancelled there, it leaves no APK and nothing goes to the installer. */
    @Test
    public void aDownloadShowsItsProgressAndCancelledLeavesNoApk() {
        // The APK is 64 * 1024 zero bytes, big enough that the download takes several pieces.
        driver.server.store.apks.put(GAME, new byte[64 * 1024]);
        driver.server.store.apkPieceDelayMillis = 300; // about five seconds in all
        ListView list = tapGame();
        // The wait requires both a nonzero progress and the downloading label on the row, so the
        // cancel lands mid-download.
        driver.waitUntil("the download's progress", () -> {
            android.view.View row = list.getChildAt(0);
            return ((android.widget.ProgressBar) row.findViewById(R.id.pb_DownloadProcess)).getProgress() > 0
                    && AppDriver.textsOf(row).contains(driver.app.getString(R.string.downloading));
        }, 10000);
        driver.tap(list.getChildAt(0).findViewById(R.id.btn_Cancel_Download));
        // Cancelling asks for confirmation first; the dialog's open button confirms it.
        driver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_open));
        String cancelled = driver.app.getString(R.string.cancel_Download);
        driver.waitUntil("the cancel", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()), 10000);
        java.io.File apk = new java.io.File(molo.app.util.AppConfig.deviceId + "1.apk");
        // The loop keeps following for 5000 ms so that any late pieces would have been written
        // before the checks.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            driver.follow(); // as long as the rest of the slow answer would take
        }
        assertFalse("no half file", apk.exists());
        assertEquals(null, installer());
        // Once cancelled, the row shows the not-installed label again.
        assertTrue(AppDriver.textsOf(list.getChildAt(0)).contains(driver.app.getString(R.string.no_Install)));
        assertTrue(list.isEnabled());
    }

    @Test
    public void aFailedDownloadSaysSoAndTheListTakesTapsAgain() {
        // No APK is stored in this test, so the download fails.
        ListView list = tapGame();
        String failed = driver.app.getString(R.string.download_Fail);
        driver.waitUntil("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(list.isEnabled());
        assertEquals(null, installer());
    }
}
