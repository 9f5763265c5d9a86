package molo.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import molo.appr.MoloRoot;
import molo.appr.R;
import molo.chatTransfered.ChatTransferActivity;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Another app shares into chats; its ACTION_SEND / SEND_MULTIPLE goes through the room picker to the chosen rooms. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoChatTest {

    private AppDriver driver;
    private Store.User me;
    private String bobRoom;
    private String carolRoom;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        driver.registerToMain(886, 912345678L, "Ann", "abc123");
        me = driver.server.call(() -> driver.server.store.findUser(886, 912345678L));
        bobRoom = friendsRoom(912345679L, "Bob");
        carolRoom = friendsRoom(912345680L, "Carol");
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** A new friend of the app's user, with the room the app has synced. */
    private String friendsRoom(long phone, String name) throws Exception {
        String room = driver.server.call(() -> Store.roomId(me,
                driver.server.store.makeFriends(me, driver.server.store.createUser(886, phone, name, "pw123456"))));
        driver.waitForRoom(room, 40000);
        return room;
    }

    /** Another app's share, started as the system resolves it (the manifest's intent filters), up to the room picker. */
    private void share(Intent intent) {
        ResolveInfo target = driver.app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MoloRoot.class.getName(), target.activityInfo.name);
        driver.launch(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        driver.waitFor(ChatTransferActivity.class, 15000);
    }

    /** Ticks a friend's row on the picker's friends tab. */
    private void pick(String name) {
        ListView rooms = driver.view(R.id.lv_transfered);
        driver.waitUntil(name + "'s row", () -> AppDriver.rowWith(rooms, name) != null, 10000);
        driver.tap(AppDriver.enclosing(AppDriver.rowWith(rooms, name), R.id.ll_list_item));
    }

    /** The content of the first message of the type that the app's user sent into the room, or null. */
    private String sent(String room, int type) {
        try {
            return driver.server.call(() -> {
                Store.ChatRoom r = driver.server.store.chatRooms.get(room);
                for (Store.ChatEvent e : r == null ? new ArrayList<Store.ChatEvent>() : r.messages()) {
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

    @Test
    public void sharedTextGoesToBothChosenRooms() {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"));
        pick("Bob");
        pick("Carol");
        driver.click(R.id.btn_Send);
        driver.waitUntil("the text in both rooms", () -> "look at this".equals(sent(bobRoom, 1))
                && "look at this".equals(sent(carolRoom, 1)), 15000);
        driver.waitFor(MainActivity.class, 10000);
    }

    /** The room picker still picks and sends after the screen turns, which builds the activity anew. */
    @Test
    public void thePickerWorksAfterTheScreenTurns() {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this"));
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        driver.stack.get(driver.stack.size() - 1).controller.recreate();
        pick("Bob");
        driver.click(R.id.btn_Send);
        driver.waitUntil("the text in Bob's room", () -> "look at this".equals(sent(bobRoom, 1)), 15000);
    }

    /** A file shared through SEND_MULTIPLE goes up to the file host and out as a file message in each chosen room. */
    @Test
    public void sharedFileGoesToBothChosenRooms() throws Exception {
        File notes = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "meeting at noon".getBytes());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(notes));
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        pick("Bob");
        pick("Carol");
        driver.click(R.id.btn_Send);
        for (String room : new String[] { bobRoom, carolRoom }) {
            driver.waitUntil("the file message", () -> sent(room, 4) != null, 30000);
            JSONObject file = new JSONObject(sent(room, 4));
            assertEquals("notes.txt", file.getString("realName"));
            assertArrayEquals(Files.readAllBytes(notes.toPath()), driver.server.store.files.get(file.getString("fileName")));
        }
        driver.waitFor(MainActivity.class, 10000);
    }
}
