package molo.portal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import molo.appr.MoloRoot;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.chatTransfered.ChatTransferActivity;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another app shares text into a chat: its ACTION_SEND goes through the room picker to the chosen room. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoChatTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void sharedTextGoesToTheChosenRoom() throws Exception {
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        String room = driver.server.call(() -> {
            Store store = driver.server.store;
            Store.User me = store.findUser(886, 912345678L);
            return Store.roomId(me, store.makeFriends(me, store.createUser(886, 912345679L, "Bob", "pw123456")));
        });
        driver.waitUntil("the room", () -> {
            molo.DataStructure.ChatRoomState r = OfflineService.model.chatManager.getChatRoom(room);
            return r != null && r.getLastMsgTime() != 0;
        }, 40000);
        driver.launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
                .setClass(driver.app, MoloRoot.class));
        driver.waitFor(ChatTransferActivity.class, 15000);
        ListView rooms = driver.view(R.id.lv_transfered);
        driver.waitUntil("Bob's room", () -> rooms.getAdapter().getCount() == 1, 10000);
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.ll_list_item).performClick();
        driver.click(R.id.btn_Send);
        driver.waitUntil("the message on the server", () -> {
            try {
                return driver.server.call(() -> driver.server.store.chatRooms.get(room).messages().stream()
                        .anyMatch(m -> "look at this".equals(m.content)));
            } catch (Exception e) {
                return false;
            }
        }, 15000);
    }
}
