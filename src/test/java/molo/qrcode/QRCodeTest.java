/*
 * Drives the QR code screens, both reached from the add-friend screen: scanning a code and
 * showing, refreshing and saving the account's own code. read decodes a Bitmap with zxing core's
 * MultiFormatReader. It checks both the code shown on screen and the saved file. showCamera draws
 * text as a QR code into a 240×240 luminance frame and hands it to the camera. The scan test tries
 * a code the app does not recognise, a blank frame, a blank album picture and then a friend's
 * launch URL, and sends the friend request. The other test checks the first code, the refresh
 * limit, a confirmed refresh and the saved file.
 */
package molo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import gs.molo.moloapp.launch.LaunchLinks;
import gs.molo.moloapp.model.DataManager;
import molo.addfriend.AddFriendActivity;
import molo.appr.R;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My QR code (shown, refreshed, saved) and a friend found by scanning theirs. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    private static final int CC = 886;
    private static final long PHONE = 912345678L;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Main screen, add a friend, the QR scanner. */
    private QRCodeCaptureActivity toScanner() {
        driver.registerToMain(CC, PHONE, "Ann", "secret12");
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(AddFriendActivity.class, 5000);
        driver.click(R.id.btn_QRCode);
        return driver.waitFor(QRCodeCaptureActivity.class, 5000);
    }

    /** The text of the QR code in a picture, as zxing core reads it. */
    static String read(Bitmap bitmap) throws Exception {
        // Pixels are copied row by row into an ARGB array that RGBLuminanceSource turns into
        // luminance; MultiFormatReader.decode throws when no code is found, which shownCode turns
        // into null.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private String dialogText(int id) {
        // The wait accepts any showing dialog; the text comes from the given view id inside it.
        driver.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Hands the scanner one camera frame (8-bit luminance) showing the text as a QR code, or a blank one. */
    private void showCamera(String text) throws Exception {
        int size = 240;
        byte[] frame = new byte[size * size];
        // Every byte starts at 0xff (white), so with null text the frame shows no code.
        java.util.Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                    com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            for (int i = 0; i < frame.length; i++) {
                // Index i maps to x = i % size and y = i / size, in row order; i = 241 is x 1, y
                // 1; a set module becomes 0, which is dark.
                frame[i] = code.get(i % size, i / size) ? 0 : (byte) 0xff;
            }
        }
        // deliverFrame is polled until it returns true, meaning the scanner took the frame, for up
        // to 5000 ms.
        driver.waitUntil("the camera waiting for a frame",
                () -> com.google.zxing.client.camera.CameraManager.get().deliverFrame(frame, size, size), 5000);
        // follow() lets the scanner's decoding and its result run.
        driver.follow();
    }

    @Test
    public void scanningAFriendsCodeFindsThem() throws Exception {
        Store.User bob = driver.server.call(() -> {
            Store.User b = driver.server.store.createUser(CC, 911111111L, "Bob", "pw123456");
            // The code is set straight on the store's user, so the friend's launch URL is known
            // before scanning.
            b.qrCode = "0123456789abcdef";
            return b;
        });
        QRCodeCaptureActivity scanner = toScanner();
        // surfaceCreated is called by hand to start the camera preview.
        scanner.surfaceCreated(scanner.cameraSurfaceView.getHolder()); // the host's camera preview starts

        showCamera("not a moLo code");
        // A valid QR code with text that is not an app link gives the "cannot read" dialog.
        assertEquals(driver.app.getString(R.string.can_Not_Read_QRcode_Type), dialogText(R.id.tv_msg));
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // A frame with no code raises nothing, and the scanner stays on top.
        showCamera(null); // no code in sight: it keeps scanning
        assertTrue(driver.top() instanceof QRCodeCaptureActivity);

        // A picture from the album with no code in it.
        driver.click(R.id.btn_ChoicePic);
        android.app.Activity picker = driver.waitFor(molo.molophotobrowse.photo.PhotoListActivity.class, 5000);
        java.io.File blank = new java.io.File(driver.app.getCacheDir(), "blank.png");
        // A 200×200 all-white PNG in the cache directory stands for an album picture without a
        // code.
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(0xffffffff);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker returns the one path in MEDIA_SELECT_PATH_LIST with result code 0.
        picker.setResult(0, new android.content.Intent().putStringArrayListExtra("MEDIA_SELECT_PATH_LIST",
                new java.util.ArrayList<>(java.util.Collections.singletonList(blank.getPath()))));
        picker.finish();
        driver.waitFor(QRCodeCaptureActivity.class, 5000);
        // For an album picture the same message comes as a toast, not a dialog.
        assertEquals(driver.app.getString(R.string.can_Not_Read_QRcode_Type), ShadowToast.getTextOfLatestToast());

        // The friend's launch URL opens AddFriendByQRCodeActivity with the friend's name filled
        // in.
        showCamera(LaunchLinks.buildLaunchUrl(bob.qrCode));
        driver.waitFor(AddFriendByQRCodeActivity.class, 5000);
        driver.waitUntil("Bob", () -> "Bob".equals(((TextView) driver.view(R.id.tv_Auto_Name)).getText().toString()), 10000);
        assertEquals(driver.app.getString(R.string.add_Friend), ((TextView) driver.view(R.id.btn_comfirm)).getText().toString());

        // The request with a self-introduction (9,5,5) reaches Bob, added by QR code.
        driver.click(R.id.btn_comfirm);
        driver.waitFor(molo.addfriend.AddFriendBySelfIntroductionActivity.class, 5000);
        driver.type(R.id.et_Name_Input, "Ann from the club");
        driver.click(R.id.btn_Commit);
        Store.User ann = driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        // The request lands on the friend's relations, keyed by the account's moloid, with type
        // INVITED, the typed introduction and addBy 1.
        driver.waitUntil("Bob asked", () -> bob.relations.containsKey(ann.moloid) && bob.relations.get(ann.moloid).type == Store.INVITED, 10000);
        assertEquals("Ann from the club", bob.relations.get(ann.moloid).intro);
        assertEquals(1, bob.relations.get(ann.moloid).addBy);
    }

    /** The code that the screen shows, or null when none can be read. */
    private String shownCode() {
        try {
            return read(((BitmapDrawable) ((ImageView) driver.view(R.id.imyQRCode)).getDrawable()).getBitmap());
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void myQRCodeShowsTheServersCodeRefreshesAndSaves() throws Exception {
        toScanner();
        // driver.click returns the activity the click started, here the own-code screen.
        MyQRCodeActivity screen = (MyQRCodeActivity) driver.click(R.id.btnShowQRCode);
        // A new account's first code is asked for as the screen opens; a refresh within its minute is refused.
        driver.waitUntil("the first code", () -> screen.tv_updateTime.getVisibility() == View.VISIBLE, 20000);
        String first = driver.server.call(() -> driver.server.store.findUser(CC, PHONE).qrCode);
        assertEquals(LaunchLinks.buildLaunchUrl(first), shownCode());
        driver.click(R.id.btn_Other);
        driver.click(R.id.btn_refresh);
        // Refresh sits behind the btn_Other menu; choosing it also hides the menu's mask layout.
        assertEquals("the menu's mask goes with it", View.GONE, screen.maskLayout.getVisibility());
        assertEquals(driver.app.getString(R.string.hint_QRCodeRefreshTofast), dialogText(R.id.tv_msg));
        ShadowDialog.getLatestDialog().dismiss();

        // A minute later the refresh, once confirmed, replaces the code.
        molo.appr.OfflineService.getModel().qrCodeRefreshTime = System.currentTimeMillis() - 1;
        driver.click(R.id.btn_Other);
        driver.click(R.id.btn_refresh);
        assertTrue("the refresh is confirmed first", screen.messageDialog.isShowing());
        // The confirm dialog's open button sends the refresh request.
        driver.tap(screen.messageDialog.findViewById(R.id.btn_open));
        String url = LaunchLinks.buildLaunchUrl(first);
        // The wait ends only when a readable code differs from the first code's URL.
        driver.waitUntil("the new code", () -> shownCode() != null && !url.equals(shownCode()), 20000);
        String code = driver.server.call(() -> driver.server.store.findUser(CC, PHONE).qrCode);
        assertEquals(LaunchLinks.buildLaunchUrl(code), shownCode());

        driver.click(R.id.btn_SavemyQRCode);
        // The dialog shows the saved path, and decoding the saved JPEG must give the same launch
        // URL as the screen.
        assertEquals(DataManager.pictureDir + "QRCode.jpg", dialogText(R.id.tv_msg));
        assertEquals(LaunchLinks.buildLaunchUrl(code), read(BitmapFactory.decodeFile(DataManager.pictureDir + "QRCode.jpg")));
    }
}
