/*
 * Runs two UI tests in Ann's room with her friend Bob, both set up fresh for each test. The first
 * checks that a received sticker is drawn through Glide and that the built-in set's resources and
 * cells are right. It then downloads set 130 through the store, checks the sticker bar's layout
 * and labels, and sends the set's first sticker. The second builds a photo paste from a gallery
 * photo, waits for its slot on the server and sends it. Both tests finish by reading Ann's
 * outgoing event of a given type from the server through message(type).
 */
package molo.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stickers in a room between Ann and her friend Bob. */
@RunWith(RobolectricTestRunner.class)
public class StickerSendTest {

    /**
     * Shared by registerToMain and findUser, so the server lookup finds the account just
     * registered. Bob is created with the same CC.
     */
    static final int CC = 886;
    static final long PHONE = 912000401L;

    private AppDriver driver;
    private MainActivity main;
    /**
     * The server's User objects read in setUp. The paste test polls me.stickerSlots directly, so
     * changes the server makes to this object show up here.
     */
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
            return store.makeFriends(me, store.createUser(CC, 912000402L, "Bob", "pw123456"));
        });
        room = Store.roomId(me, bob);
        driver.waitForRoom(room, 40000);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Opens tab 1, the room list, waits for any row and opens the first one. Ann has only the room
     * with Bob, and each test sends a message from Bob before calling this, so that room has a
     * row.
     */
    private void openRoom() {
        driver.tap(((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("the room row", () -> rooms.getChildCount() > 0, 20000);
        driver.tap(rooms.getChildAt(0).findViewById(R.id.ll_list_item));
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();
    }

    /**
     * Bob's sticker of set 131 shows in the room, its picture fetched from the host (sticker.php); Ann gets set 130
     * through the sticker panel's store button and sends its first sticker (type 101).
     */
    @Test
    public void friendsStickerShowsAndOneFromADownloadedSetGoesOut() throws Exception {
        // Sent before the room opens, so the sticker is already the newest row when the list is
        // first shown.
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 101, "{\"iconNumber\":13100}"));
        openRoom();
        ListView messages = driver.view(R.id.lv_msg_panel);
        // follow is run on every poll. The check passes only once the last row's icon ImageView
        // holds a GlideDrawable.
        driver.waitUntil("Bob's sticker from the host", () -> {
            driver.follow();
            android.view.View row = messages.getChildAt(messages.getChildCount() - 1);
            return row != null && ((android.widget.ImageView) row.findViewById(R.id.img_msg_icon)).getDrawable()
                    instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable;
        }, 20000);

        driver.click(R.id.btn_emotion_show);
        GridView bar = driver.view(R.id.gv_EmotionBar);
        // The assertion text lists what a new account's four cells are. Index 2 is the built-in
        // set and the last index is the store.
        assertEquals("the bar of a new account: recent, paste, set 128, store", 4, bar.getChildCount());
        // The built-in set 128: pictures a01-a40 (the emoji icons e00000-e00030), each cell shown with a size.
        driver.tap(bar.getChildAt(2).findViewById(R.id.btn_EmotionBar));
        GridView builtIn = driver.view(R.id.gv_EmotionContent_ComicActor);
        driver.waitUntil("the built-in stickers", () -> builtIn.getChildCount() > 0, 10000);
        driver.follow();
        android.content.res.Resources res = driver.app.getResources();
        // buttonIcons holds resource ids as Objects, hence the Integer cast. With i=0 the expected
        // name is "a01" and with i=39 it is "a40". defaultIcons likewise runs from "e00000" to
        // "e00030".
        for (int i = 0; i < 40; i++) {
            assertEquals(String.format("a%02d", i + 1), res.getResourceEntryName((Integer) OfflineService.model.stickerModel.buttonIcons.get(i)));
        }
        for (int i = 0; i < 31; i++) {
            assertEquals(String.format("e%05d", i), res.getResourceEntryName((Integer) OfflineService.model.stickerModel.defaultIcons.get(i)));
        }
        // Only cells that were laid out are checked. Each must have a height above zero.
        for (int i = 0; i < builtIn.getChildCount(); i++) {
            assertEquals("built-in cell " + i + " has a size", true, builtIn.getChildAt(i).getHeight() > 0);
        }
        driver.tap(bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.btn_EmotionBar));
        driver.waitFor(EmotionStoreActivity.class, 10000);
        ListView sets = driver.view(R.id.lv_EmotionGroup);
        // The store lists two sets. The first row is the one whose download then adds 130 to the
        // owned sets.
        driver.waitUntil("the store's list", () -> sets.getAdapter() != null && sets.getAdapter().getCount() == 2, 15000);
        driver.follow();
        driver.tap(sets.getChildAt(0));
        driver.waitFor(EmotionPreDownloadActivity.class, 10000);
        driver.click(R.id.btn_StartDownload);
        driver.waitUntil("the set's download", () -> OfflineService.model.stickerModel.getOwnedEmotions().contains(130), 15000);
        // The first back press leaves the download page and the second leaves the store, landing
        // in the room again.
        driver.top().onBackPressed();
        driver.follow();
        driver.top().onBackPressed();
        driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();

        // The bar: recent, paste, set 128, set 130, store.
        driver.waitUntil("the bar's five cells", () -> bar.getChildCount() == 5, 10000);
        // Index 3 is set 130 in the five-cell bar: recent, paste, set 128, set 130, store.
        driver.tap(bar.getChildAt(3).findViewById(R.id.btn_EmotionBar));
        GridView stickers = driver.view(R.id.gv_EmotionContent_ComicActor);
        // Set 130 must offer 8 stickers, and at least one of them must be laid out before a cell
        // is tapped.
        driver.waitUntil("set 130's stickers", () -> stickers.getAdapter() != null && stickers.getAdapter().getCount() == 8
                && stickers.getChildCount() > 0, 10000);
        // Each cell's drawable bounds are mapped through its image matrix to find where the
        // picture is actually drawn. For example, a 60 px cell with 4 px padding top and bottom
        // must have its picture's bottom at or above 52. The cell's own bottom must also fit
        // within the bar.
        for (int i = 0; i < 5; i++) {
            android.widget.ImageButton cell = bar.getChildAt(i).findViewById(R.id.btn_EmotionBar);
            android.graphics.RectF picture = new android.graphics.RectF(cell.getDrawable().getBounds());
            cell.getImageMatrix().mapRect(picture);
            assertTrue("bar cell " + i + " shows its whole picture in the bar", bar.getChildAt(i).getBottom() <= bar.getHeight()
                    && picture.top >= 0 && picture.bottom <= cell.getHeight() - cell.getPaddingTop() - cell.getPaddingBottom());
        }
        // Only the recent and store cells carry text. Runs of whitespace are collapsed so that
        // line breaks in the layout do not affect the comparison.
        assertEquals("recent and the store say what they are", driver.app.getString(R.string.recent) + " " + driver.app.getString(R.string.title_EmotionSet),
                AppDriver.textsOf(bar).replaceAll("\\s+", " ").trim());
        driver.tapItem(stickers, 0);
        driver.waitUntil("the sticker message", () -> message(101) != null, 20000);
        // The iconNumber the server received for the first sticker of set 130 must equal 13000.
        assertEquals(13000, new JSONObject(message(101)).getInt("iconNumber"));
    }

    /**
     * Photo paste: a photo from the gallery, cropped, takes Ann's first free slot (17,1), goes up to the host
     * (my_stickers.php) and is set there (17,11); tapped in the paste panel, it goes out as a type 100 message.
     */
    @Test
    public void photoPasteIsMadeAndSent() throws Exception {
        // The red photo face.jpg is prepared before the room opens, so the album and photo grids
        // below have exactly one photo to show.
        molo.filehost.RoomMediaTest.galleryPhoto("face.jpg", android.graphics.Color.RED);
        // Bob's message gives the room a row for openRoom.
        driver.server.call(() -> ChatHandlers.send(driver.server, room, bob, 1, "hi"));
        openRoom();
        driver.click(R.id.btn_emotion_show);
        GridView bar = driver.view(R.id.gv_EmotionBar);
        // Bar index 1 is the paste panel. fl_add_big starts the photo pick.
        driver.tap(bar.getChildAt(1).findViewById(R.id.btn_EmotionBar));
        driver.click(R.id.fl_add_big);
        driver.waitFor(molo.molophotobrowse.photo.PhotoListActivity.class, 10000);
        ListView albums = driver.view(R.id.lv_listView);
        driver.waitUntil("the albums", () -> albums.getChildCount() == 2, 10000);
        driver.tapItem(albums, 0);
        driver.waitFor(molo.molophotobrowse.photo.PhotoActivity.class, 10000);
        GridView photos = driver.view(R.id.gv_photoGirdView);
        driver.waitUntil("the photos", () -> photos.getChildCount() == 1, 10000);
        driver.tap(photos.getChildAt(0).findViewById(R.id.gridviewitem_imageView1));
        driver.waitFor(molo.cropimage.CropImageActivity.class, 10000);
        driver.click(R.id.btn_confirm);
        driver.waitFor(ChatHistoryActivity.class, 10000);
        // The server adds to me.stickerSlots once the upload has been accepted. Slot 1's key must
        // then name a paste stored under moloKey + "/" + key.
        driver.waitUntil("the slot on the host", () -> !me.stickerSlots.isEmpty(), 20000);
        long key = me.stickerSlots.get(1);
        assertEquals(true, driver.server.store.photoPastes.containsKey(me.moloKey + "/" + key));

        driver.follow();
        GridView pastes = driver.view(R.id.gv_photoGirdView);
        // Two cells appear once the paste is in the panel. The first one is tapped as the new
        // paste.
        driver.waitUntil("the paste in the panel", () -> pastes.getChildCount() == 2, 10000);
        driver.tap(pastes.getChildAt(0).findViewById(R.id.iv_add));
        driver.waitUntil("the paste message", () -> message(100) != null, 20000);
        // The sent type 100 message must carry the slot key as iconST.
        assertEquals(key, new JSONObject(message(100)).getLong("iconST"));
    }

    /**
     * Returns the content of Ann's first event of that type in the room, or null if there is none
     * yet. Checked exceptions are wrapped so the method can be used inside waitUntil conditions.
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
