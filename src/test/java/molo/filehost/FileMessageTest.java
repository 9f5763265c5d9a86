/*
 * Tests file and photo messages in Ann's room with Bob. It covers receiving a type 4 file,
 * downloading it and opening it through an ACTION_VIEW intent, and retrying a download the host
 * could not serve. It also covers sending a camera photo as type 2 and a picked file as type 4,
 * and refusing a 20 MiB file before upload. Files on the host are entries of
 * driver.server.store.files keyed by the host's name. Intents leaving the app are read from
 * driver.outside, and Ann's sent messages are read back with message(type). Every test calls
 * bobSendsFile before openRoom, which also gives the room its row.
 */
package molo.filehost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gs.molo.moloapp.model.DataManager;
import molo.app.util.AppConfig;
import molo.appr.OfflineService;
import molo.gallery.MultimediaDetailActivity;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Files from the receiving side: a friend's file comes from the file host (FileServerGet.php) and opens. */
@RunWith(RobolectricTestRunner.class)
public class FileMessageTest {

    static final int CC = 886;
    static final long PHONE = 912000201L;
    /**
     * "meeting at noon" is 15 bytes. It serves both as the host's copy and as the fileSize in
     * Bob's message.
     */
    static final byte[] NOTES = "meeting at noon".getBytes(StandardCharsets.UTF_8);

    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, PHONE, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        bob = driver.server.call(() -> {
            Store store = driver.server.store;
            return store.makeFriends(me, store.createUser(CC, 912000202L, "Bob", "pw123456"));
        });
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Bob's file as his app puts it on the host and sends it (type 4): the host's name for it and its real name. */
    private String bobSendsFile(String name, boolean onHost) throws Exception {
        return driver.server.call(() -> {
            if (onHost) {
                driver.server.store.files.put(name, NOTES);
            }
            String content = "{\"dir\":" + bob.moloid + ",\"fileName\":" + name + ",\"fileSize\":" + NOTES.length
                    + ",\"realName\":\"notes.txt\"}";
            ChatHandlers.send(driver.server, room, bob, 4, content);
            return content;
        });
    }

    private void openRoom() {
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> rooms.getChildCount() > 0, 20000);
        driver.tap(rooms.getChildAt(0).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    /** The file panel of the room's last message row. */
    private View filePanel() {
        ListView list = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("the file's row", () -> AppDriver.lastRow(list) != null, 20000);
        return AppDriver.lastRow(list).findViewById(R.id.ll_msg_file_panel);
    }

    @Test
    public void friendsFileDownloadsAndOpens() throws Exception {
        bobSendsFile("2000001", true);
        openRoom();
        driver.tap(filePanel());
        // The download is saved under userDataDir + "person/" + Bob's moloid, named by the host's
        // name, not by realName.
        File file = new File(DataManager.userDataDir + "person/" + bob.moloid + "/2000001");
        driver.waitUntil("the downloaded file", () -> file.length() == NOTES.length, 20000);
        assertArrayEquals(NOTES, Files.readAllBytes(file.toPath()));
        driver.follow();
        driver.tap(filePanel());
        driver.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        Intent view = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/*", view.getType());
    }

    /** A file the host doesn't have (yet) fails to download and leaves nothing; tapped again once it is there, it comes. */
    @Test
    public void failedDownloadIsTriedAgain() throws Exception {
        bobSendsFile("2000002", false);
        openRoom();
        driver.tap(filePanel());
        File file = new File(DataManager.userDataDir + "person/" + bob.moloid + "/2000002");
        // The transfer ends when fileTransferManager.transferIndex is empty again. After the
        // failure, no file may exist at the download's path.
        driver.waitUntil("the failed download's end", () -> transfers() == 0, 20000);
        driver.follow();
        assertFalse("no partial file", file.exists());
        driver.server.call(() -> driver.server.store.files.put("2000002", NOTES));
        driver.tap(filePanel());
        driver.waitUntil("the downloaded file", () -> file.length() == NOTES.length, 20000);
    }

    /**
     * The number of entries in transferIndex, which is 0 when no transfer is running.
     */
    private int transfers() {
        return molo.appr.OfflineService.model.fileTransferManager.transferIndex.size();
    }

    /**
     * A photo from the host's camera goes up to the file host (FileServerPut.php) and out as a type 2
     * message naming it, so the friend's app can fetch it by that name.
     */
    @Test
    public void photoFromTheCameraGoesOut() throws Exception {
        bobSendsFile("2000003", true);
        openRoom();
        Activity chat = driver.top();
        // Item 1 of the type chooser starts a camera capture. The intent it sends is the last one
        // in driver.outside.
        driver.click(R.id.btn_changetype);
        android.widget.GridView chooser = chat.findViewById(R.id.gv_choosetype);
        driver.tapItem(chooser, 1);
        Intent capture = driver.outside.get(driver.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 640x480 green JPEG at quality 90 is written to the AppConfig.password path. The result
        // below carries no data Intent, so the photo reaches the app only through that file.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(AppConfig.password)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        driver.waitFor(MultimediaDetailActivity.class, 10000);
        driver.click(R.id.btn_TransPhoto);
        driver.waitUntil("the photo message", () -> photoMessage() != null, 30000);
        org.json.JSONObject photo = new org.json.JSONObject(photoMessage());
        // The photo's fileName and the thumbnail's name must both be on the host. Their byte
        // counts must equal fileSize and size.
        byte[] onHost = driver.server.store.files.get(photo.getString("fileName"));
        assertEquals(photo.getInt("fileSize"), onHost.length);
        assertEquals("the thumbnail too", photo.getInt("size"), driver.server.store.files.get(photo.getString("name")).length);
    }

    /**
     * Sending: a file picked from the device's storage goes up to the host and out as a type 4 message; one
     * of 20 MiB, the app's own limit, is refused before any upload.
     */
    @Test
    public void fileFromStorageGoesOutAndATooLargeOneIsRefused() throws Exception {
        // The device's storage card is in, with a note and a 20 MiB file on it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Both files are written at the root of external storage so the file list shows them.
        File root = android.os.Environment.getExternalStorageDirectory();
        root.mkdirs();
        Files.write(new File(root, "notes.txt").toPath(), NOTES);
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(root, "big.bin"), "rw")) {
            // 20 * 1024 * 1024 = 20971520 bytes, which is the size the javadoc gives as the app's
            // limit.
            big.setLength(20 * 1024 * 1024);
        }
        // This puts Bob's file on the host, which is the first of the two files expected at the
        // end.
        bobSendsFile("2000004", true);
        openRoom();
        driver.click(R.id.btn_changetype);
        // Item 3 of the type chooser opens the file list.
        driver.tapItem((android.widget.GridView) driver.view(R.id.gv_choosetype), 3);
        driver.waitFor(molo.molophotobrowse.fileslist.FilesActivity.class, 10000);
        ListView files = driver.view(R.id.FilesListView);
        driver.waitUntil("the storage's files", () -> rowIndex(files, "notes.txt") >= 0 && rowIndex(files, "big.bin") >= 0, 10000);
        driver.tapItem(files, rowIndex(files, "big.bin"));
        // Only the too-large toast may appear. The picker stays open so that notes.txt can be
        // tapped next.
        assertEquals(driver.top().getString(R.string.file_Too_Big), String.valueOf(ShadowToast.getTextOfLatestToast()));
        driver.tapItem(files, rowIndex(files, "notes.txt"));
        // Back in the room, the app takes the upload's start notice only after the file went out and its message
        // has the server's id, as when the upload outruns the room.
        driver.waitFor(ChatHistoryActivity.class, 10000);
        // Polls every 20 ms for up to 30 s. The loop ends once the type 4 message is at the server
        // and none of Ann's messages is left unsent in the local database.
        long end = System.currentTimeMillis() + 30000;
        while (message(4) == null || OfflineService.model.chatManager.database.getNotSentMessages().stream()
                .anyMatch(m -> me.moloKey.equals(m.getSenderID()))) {
            assertTrue("the file message out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        driver.follow();
        org.json.JSONObject sent = new org.json.JSONObject(message(4));
        assertEquals("notes.txt", sent.getString("realName"));
        assertArrayEquals(NOTES, driver.server.store.files.get(sent.getString("fileName")));
        // Bob's file and notes.txt are the only two files on the host, so big.bin was never
        // uploaded.
        assertEquals("nothing else went up", 2, driver.server.store.files.size());
    }

    /** The position of the list's laid-out row that shows the name, or -1. */
    private static int rowIndex(ListView list, String name) {
        View row = AppDriver.rowWith(list, name);
        return row == null ? -1 : list.getFirstVisiblePosition() + list.indexOfChild(row);
    }

    private String photoMessage() {
        return message(2);
    }

    /**
     * Returns the content of Ann's first event of that type in the room, or null if there is none
     * yet. Checked exceptions are wrapped for use in wait conditions.
     */
    private String message(int type) {
        try {
            return driver.server.call(() -> {
                for (Store.ChatEvent e : driver.server.store.chatRooms.get(room).messages()) {
                    if (e.type == type && e.sender.equals(me.moloKey)) {
                        return e.content;
                    }
                }
                return null;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
