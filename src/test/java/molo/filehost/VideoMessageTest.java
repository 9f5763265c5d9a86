/*
 * Tests the video flow. setUp creates a friend and a room, puts a 40000-byte clip on external
 * storage, and answers every media store query with that clip through MediaStoreVideos. It also
 * gives Robolectric's metadata retriever the clip's size, length and one frame, then opens the
 * room once a text message has made it appear. The test picks the clip, checks the size limit,
 * sends it, and compares the stored video and thumbnail. The friend then sends the same bytes; the
 * test downloads them and checks the player is pointed at the downloaded file and starts.
 */
package molo.filehost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import gs.molo.moloapp.model.DataManager;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.molophotobrowse.mediaplayer.MediaPlayViewActivity;
import molo.molophotobrowse.mediaplayer.VideoActivity;
import molo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Videos, from the app's start: a video of the device's media store goes up to the file host and out
 * (type 6) unless it is too large, and a friend's video comes from the host and plays in the app's player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMessageTest {

    /** The host's media store: its one video is the clip on the device's storage. */
    public static class MediaStoreVideos extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, projection, selection or order, gets the same one-row
            // cursor whose only column, _data, holds the clip's path.
            android.database.MatrixCursor videos = new android.database.MatrixCursor(new String[] { "_data" });
            videos.addRow(new Object[] { clip().getPath() });
            return videos;
        }
    }

    private static File clip() {
        // The path is rebuilt from external storage on each call, so setUp, the provider and the
        // test all use the same DCIM/clip.mp4.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
    }

    private AppDriver driver;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        driver.registerToMain(886, 912000401L, "Ann", "secret12");
        me = driver.server.call(() -> driver.server.store.findUser(886, 912000401L));
        bob = driver.server.call(() -> driver.server.store.makeFriends(me, driver.server.store.createUser(886, 912000402L, "Bob", "pw123456")));
        room = Store.roomId(me, bob);
        // The device's camera folder holds a short video, which the host's media store lists and its decoder knows.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File clip = clip();
        clip.getParentFile().mkdirs();
        // The clip is 40000 zero bytes. Its width, height, duration and frame come from the
        // retriever entries below, which are keyed by its path.
        Files.write(clip.toPath(), new byte[40000]);
        // Registering under MediaStore.AUTHORITY routes the app's media store queries to
        // MediaStoreVideos.
        org.robolectric.Robolectric.setupContentProvider(MediaStoreVideos.class, MediaStore.AUTHORITY);
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.BLUE);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is given at 1000000 µs, one second into the 2000 ms clip, since retriever
        // frame times are in microseconds.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000, frame);

        driver.waitForRoom(room, 40000);
        // A text message from the friend is sent before the room list is opened, so the list has a
        // row to wait for.
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, "hi"));
        driver.tap(((android.widget.TabWidget) driver.top().findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> rooms.getChildCount() > 0, 20000);
        driver.tap(rooms.getChildAt(0).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private static void press(int id, android.app.Activity on) {
        // Asserts the view is seen, then sends it only an ACTION_DOWN at (0, 0) with time 0. The
        // send and play buttons are pressed this way.
        org.junit.Assert.assertTrue("a user sees the button", AppDriver.seen(on.findViewById(id)));
        on.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void videoGoesOutAndAFriendsVideoPlays() throws Exception {
        driver.click(R.id.btn_changetype);
        // Item 2 of the type grid leads to VideoActivity and its video albums.
        driver.tapItem((GridView) driver.view(R.id.gv_choosetype), 2);
        driver.waitFor(VideoActivity.class, 10000);
        ListView albumList = driver.view(R.id.lv_listView);
        driver.waitUntil("the albums", () -> albumList.getChildCount() > 0, 10000);
        driver.tapItem(albumList, 0);
        GridView grid = driver.view(R.id.gv_photoGirdView);
        driver.waitUntil("the videos", () -> grid.getChildCount() > 0, 10000);
        driver.tap(grid.getChildAt(0).findViewById(R.id.gridviewitem_imageView1));
        driver.waitFor(MediaPlayViewActivity.class, 10000);
        // One of 10 MiB, the app's own limit, is refused; cut short, it goes.
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(clip(), "rw")) {
            // Growing the file to 10 × 1024 × 1024 = 10485760 bytes must bring the refusal toast.
            // Cutting it back to 40000 restores the size and zero content the later comparisons
            // use.
            big.setLength(10 * 1024 * 1024);
            press(R.id.sendbutton, driver.top());
            assertEquals(driver.top().getString(R.string.movie_Too_Big), String.valueOf(ShadowToast.getTextOfLatestToast()));
            big.setLength(40000);
        }
        // The second press, on the file cut back to its first size, is the one that sends.
        press(R.id.sendbutton, driver.top());
        driver.follow();
        driver.waitUntil("the video message", () -> videoMessage() != null, 30000);
        JSONObject sent = new JSONObject(videoMessage());
        assertEquals("clip.mp4", sent.getString("realName"));
        byte[] video = driver.server.store.files.get(sent.getString("fileName"));
        // The stored video must equal the clip's current bytes, read after the cut back to 40000.
        assertArrayEquals(Files.readAllBytes(clip().toPath()), video);
        assertEquals(sent.getInt("thumbnailSize"), driver.server.store.files.get(sent.getString("thumbnailName")).length);

        ListView list = driver.view(R.id.lv_msg_panel);
        // The row count is taken before the friend's send so the wait below can tell the new row
        // from the user's own.
        int rows = list.getAdapter().getCount();
        // Bob's app sends the same video as his own; Ann's app fetches it, and it plays in her player.
        driver.server.call(() -> {
            // The friend's copy reuses the uploaded bytes and thumbnail under the new names
            // 4000001 and 4000002. Its JSON repeats the width, height and thumbnail size the app
            // itself sent.
            driver.server.store.files.put("4000001", video);
            driver.server.store.files.put("4000002", driver.server.store.files.get(sent.getString("thumbnailName")));
            return ChatHandlers.send(driver.server, room, bob, 6, "{\"dir\":" + bob.moloid + ",\"fileName\":4000001,\"fileSize\":"
                    + video.length + ",\"realName\":\"clip.mp4\",\"thumbnailName\":\"4000002\",\"thumbnailSize\":"
                    + sent.getInt("thumbnailSize") + ",\"width\":" + sent.getInt("width") + ",\"height\":" + sent.getInt("height") + "}");
        });
        driver.waitFor(ChatHistoryActivity.class, 10000);
        File file = new File(DataManager.userDataDir + "person/" + bob.moloid + "/4000001");
        driver.waitUntil("Bob's video row", () -> list.getAdapter().getCount() > rows && AppDriver.lastRow(list) != null, 20000);
        // The icon panel is tapped once, then the test waits for the whole file. Only the second
        // tap, after the download, is expected to bring up the dialog whose first item opens the
        // player.
        driver.tap(AppDriver.lastRow(list).findViewById(R.id.ll_msg_icon_panel));
        driver.waitUntil("the downloaded video", () -> file.length() == video.length, 20000);
        driver.follow();
        driver.tap(AppDriver.lastRow(list).findViewById(R.id.ll_msg_icon_panel));
        driver.tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        MediaPlayViewActivity player = driver.waitFor(MediaPlayViewActivity.class, 10000);
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // Canonical paths are compared so that two spellings of the same file still match.
        assertEquals(file.getCanonicalPath(), new File(screen.getVideoPath()).getCanonicalPath());
        press(R.id.btn_play, player);
        // Pressing play must leave the shadow VideoView in its START state.
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }

    private String videoMessage() {
        // Returns the content of the first type 6 event the user sent in the room, or null. The
        // server call's checked exception is rethrown unchecked so the method fits in wait
        // conditions.
        try {
            return driver.server.call(() -> {
                for (Store.ChatEvent e : driver.server.store.chatRooms.get(room).messages()) {
                    if (e.type == 6 && e.sender.equals(me.moloKey)) {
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
