/*
 * Tests chat media between the registered user and one friend in the room setUp creates and waits
 * for. bobSendsPhoto and the type 4 sends fill the server's file store and room directly, as the
 * friend's app would. openRoom walks the UI into that room, and message reads the room's history
 * back from the server. The tests cover four cases: a posted photo must arrive as a thumbnail or
 * full file, a gallery photo is picked and must go out, a photo is saved to external storage, and
 * file messages must list on the media box's File tab.
 */
package molo.filehost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.molophotobrowse.photo.MyViewPagerActivity;
import molo.molophotobrowse.photo.PhotoActivity;
import molo.molophotobrowse.photo.PhotoListActivity;
import molo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo from the gallery, and a room's photos, media and files, saved, between Ann and her friend Bob. */
@RunWith(RobolectricTestRunner.class)
public class RoomMediaTest {

    static final int CC = 886;
    static final long PHONE = 912000301L;

    private AppDriver driver;
    private MainActivity main;
    private Store.User me;
    private Store.User bob;
    private String room;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        main = driver.registerToMain(CC, PHONE, "Ann", "secret12");
        // The user is looked up on the server after registration so the friendship below can be
        // made with the stored record.
        me = driver.server.call(() -> driver.server.store.findUser(CC, PHONE));
        bob = driver.server.call(() -> {
            Store store = driver.server.store;
            return store.makeFriends(me, store.createUser(CC, 912000302L, "Bob", "pw123456"));
        });
        // roomId derives the room from both users. Every send and the message lookup use this id.
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** A JPEG in the device's pictures, listed by its media store. */
    public static File galleryPhoto(String name, int color) throws Exception {
        // External storage is marked mounted before the media store row is made and the file is
        // written there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        android.content.ContentResolver resolver = OfflineService.instance.getContentResolver();
        File file;
        // The path comes from the media store itself. A row is inserted, then its _data column is
        // queried, so the JPEG is written exactly where the store lists it.
        try (android.database.Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                new String[] { "_data" }, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The store only names the path, so the parent folders and the file itself are made here.
        file.getParentFile().mkdirs();
        // 320 by 240 gives the 4:3 shape the thumbnail check looks for: 320 × 3 = 960 = 240 × 4.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void openRoom() {
        // Tab 1 holds the room list. The first row is taken because setUp makes only one room.
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> rooms.getChildCount() > 0, 20000);
        driver.tap(rooms.getChildAt(0).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        // With the chat open, the driver follows the app's pending work before tests look at its
        // views.
        driver.follow();
    }

    /** Bob's photo as his app sends it (type 2): the picture and its thumbnail on the host, named in the message. */
    private void bobSendsPhoto(String name, byte[] photo) throws Exception {
        driver.server.call(() -> {
            // The picture and a thumbnail named with a trailing t are stored with the same bytes,
            // so the downloaded thumbnail's size equals the photo's.
            driver.server.store.files.put(name, photo);
            driver.server.store.files.put(name + "t", photo);
            // dir and fileName are written without quotes, so names passed here are digit strings
            // such as 3000001 that read as numbers. The quoted name field is the thumbnail's and
            // ends in t.
            return ChatHandlers.send(driver.server, room, bob, 2, "{\"dir\":" + bob.moloid + ",\"fileName\":" + name + ",\"fileSize\":"
                    + photo.length + ",\"name\":\"" + name + "t\",\"size\":" + photo.length + "}");
        });
    }

    /**
     * Bob's photo shows in the room as a thumbnail fetched from the host; a photo Ann picks in the gallery
     * (album, grid, full view, select, send) goes up and out as a type 2 message.
     */
    @Test
    public void photoFromTheGalleryGoesOutAndAFriendsShowsAsAThumbnail() throws Exception {
        File photo = galleryPhoto("beach.jpg", Color.BLUE);
        // The friend's message carries the gallery photo's own bytes, so sizes can be compared
        // with the file on the device.
        bobSendsPhoto("3000001", java.nio.file.Files.readAllBytes(photo.toPath()));
        openRoom();
        // The thumbnail lands under userDataDir, in person/ and the friend's moloid, with the name
        // the message gave, here 3000001t.
        File thumbnail = new File(gs.molo.moloapp.model.DataManager.userDataDir + "person/" + bob.moloid + "/3000001t");
        driver.waitUntil("the thumbnail's download", () -> thumbnail.length() == photo.length(), 20000);
        ListView messages = driver.view(R.id.lv_msg_panel);
        driver.waitUntil("the thumbnail in Bob's row", () -> {
            // The last row is the friend's message. Until its image is a LayerDrawable the
            // condition returns false and the wait keeps polling.
            android.view.View row = messages.getChildAt(messages.getChildCount() - 1);
            android.graphics.drawable.Drawable shown = row == null ? null : ((android.widget.ImageView) row.findViewById(R.id.img_msg_icon)).getDrawable();
            if (!(shown instanceof android.graphics.drawable.LayerDrawable)) {
                return false;
            }
            // The cross-fade's picture: Bob's 4:3 photo.
            Bitmap picture = ((com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable)
                    ((android.graphics.drawable.LayerDrawable) shown).getDrawable(1)).getBitmap();
            // The 4:3 test ties the shown bitmap to the 320 by 240 photo rather than to an image
            // of another shape.
            return picture.getWidth() * 3 == picture.getHeight() * 4;
        }, 20000);
        driver.click(R.id.btn_changetype);
        // Item 0 of the type grid leads to PhotoListActivity, the album list. Exactly two albums
        // must show before the first is opened.
        driver.tapItem((GridView) driver.view(R.id.gv_choosetype), 0);
        driver.waitFor(PhotoListActivity.class, 10000);
        ListView albums = driver.view(R.id.lv_listView);
        driver.waitUntil("the albums", () -> albums.getChildCount() == 2, 10000);
        driver.tapItem(albums, 0);
        driver.waitFor(PhotoActivity.class, 10000);
        GridView grid = driver.view(R.id.gv_photoGirdView);
        // The opened album must hold just the one gallery photo, which is then viewed full size,
        // checked and sent.
        driver.waitUntil("the photos", () -> grid.getChildCount() == 1, 10000);
        driver.tap(grid.getChildAt(0).findViewById(R.id.gridviewitem_imageView1));
        driver.waitFor(MyViewPagerActivity.class, 10000);
        driver.follow();
        driver.click(R.id.iv_checkbox);
        driver.click(R.id.btn_send);
        driver.waitFor(ChatHistoryActivity.class, 10000);
        // message(2) filters on the user's moloKey, so it finds the user's upload and not the
        // friend's earlier type 2 message.
        driver.waitUntil("the photo message", () -> message(2) != null, 30000);
        JSONObject sent = new JSONObject(message(2));
        // The size the message declares must match the bytes the upload left in the file store
        // under its fileName.
        assertEquals(sent.getInt("fileSize"), driver.server.store.files.get(sent.getString("fileName")).length);
    }

    /** Bob's photo, from the room's media box, opens full size (fetched from the host) and is saved to the device. */
    @Test
    public void roomsPhotoIsBrowsedAndSaved() throws Exception {
        File photo = galleryPhoto("dog.jpg", Color.GREEN);
        byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
        // A green photo under a new name keeps this test's files apart from the first test's.
        bobSendsPhoto("3000002", bytes);
        openRoom();
        driver.click(R.id.ff_MediaStorage);
        driver.waitFor(molo.chathistory.ChatMediaStorageActivity.class, 10000);
        ListView media = driver.view(R.id.lv_MediaStorage);
        driver.waitUntil("the room's photos", () -> media.getChildCount() > 0, 10000);
        driver.follow();
        driver.tap(media.getChildAt(0).findViewById(R.id.fl_list_item));
        driver.waitFor(molo.gallery.ChatPhotoDetailActivity.class, 10000);
        File full = new File(gs.molo.moloapp.model.DataManager.userDataDir + "person/" + bob.moloid + "/3000002");
        // The full-size file, named without the t, must be whole before Save is pressed.
        driver.waitUntil("the photo from the host", () -> full.length() == bytes.length, 20000);
        driver.follow();
        driver.click(R.id.btn_SaveImage);
        // The copy goes to moLoApp under external storage. Exactly one file there, byte for byte
        // the downloaded photo, shows it was copied and not re-encoded.
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "moLoApp").listFiles();
        assertEquals(1, saved.length);
        org.junit.Assert.assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(saved[0].toPath()));
    }

    /**
     * The media box's File tab lists the room's files, here two beside a photo. The tab's list is loaded in
     * the background; the ListView's content must not change before it is told, or its next layout throws.
     */
    @Test
    public void roomsFilesShowOnTheFileTab() throws Exception {
        bobSendsPhoto("3000003", java.nio.file.Files.readAllBytes(galleryPhoto("cat.jpg", Color.RED).toPath()));
        // Two type 4 messages name files 3000004 and 3000005, with 5-byte sizes and real names. No
        // bytes are stored for them, since only the listing is checked.
        for (String name : new String[] { "3000004", "3000005" }) {
            driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 4,
                    "{\"dir\":" + bob.moloid + ",\"fileName\":" + name + ",\"fileSize\":5,\"realName\":\"notes" + name + ".txt\"}"));
        }
        openRoom();
        driver.click(R.id.ff_MediaStorage);
        driver.waitFor(molo.chathistory.ChatMediaStorageActivity.class, 10000);
        ListView media = driver.view(R.id.lv_MediaStorage);
        // Only the photo shows on the opening tab, so the two file rows can only come from
        // switching tabs.
        driver.waitUntil("the room's photo", () -> media.getChildCount() == 1, 10000);
        // A tap on the File tab; the app's main thread runs only the tap's click until the tab's list is loaded.
        android.view.View file = driver.view(R.id.btn_File);
        // The File tab must be visible before it is touched.
        org.junit.Assert.assertTrue(AppDriver.seen(file));
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at (1, 1) are sent straight to the view, so the loop below, not the driver,
        // decides how much of the main looper runs.
        file.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        file.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Tasks run one at a time and stop as soon as the tab is disabled. The rest of the queue
        // stays unrun, including the message with the loaded list.
        while (file.isEnabled()) { // up to the tap's click, which disables the tab it opens
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        android.os.Handler box = ((molo.chathistory.ChatMediaStorageActivity) driver.top()).handler;
        // Polls the handler for message 1 from the test thread for up to 10 s, sleeping 10 ms a
        // round. The main looper is not advanced here, so once posted the message stays queued.
        for (long end = System.currentTimeMillis() + 10000; !box.hasMessages(1); Thread.sleep(10)) {
            org.junit.Assert.assertTrue("the File tab's list loaded", System.currentTimeMillis() < end);
        }
        // ListView.getCount keeps the count from its last change notice, while the adapter's count
        // is live. Equal values mean the background load has not changed the list's data ahead of
        // that message.
        assertEquals("the list's content changes only when the list is told", media.getCount(), media.getAdapter().getCount());
        driver.waitUntil("the room's files, the newest first", () -> AppDriver.rowWith(media, "notes3000005.txt") != null
                && media.getAdapter().getCount() == 2, 10000);
    }

    private String message(int type) {
        // Returns the content of the first event of the given type sent by the user, in the room's
        // stored order, or null if there is none. The server call's checked exception is rethrown
        // unchecked so callers need not handle it.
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
