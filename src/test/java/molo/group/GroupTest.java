/*
 * Drives group features end to end. Ann registers through the UI, while Bob, Carl and sometimes
 * Dave are created straight in the server's store. Each test mixes UI steps through AppDriver
 * (clicks, row taps, dialog buttons, activity waits) with server actions run inside
 * driver.server.call. It then checks membership states such as INVITEE, JOINED, REMOVED and LEFT,
 * or chat notices on the server. Row labels like "Team (1)" carry the count of joined members,
 * which the tests wait on to know the app has caught up.
 */
package molo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gs.molo.moloapp.group.CreateGroupActivity;

import molo.appr.R;
import molo.chatserver.ChatHandlers;
import molo.chatserver.GroupHandlers;
import molo.chatserver.Store;
import molo.main.MainActivity;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Group chats between the app's account (registered through the UI) and two stand-in users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // room for the Friends tab's sections
public class GroupTest {

    /**
     * Country code for every user here; findUser and createUser take it together with the phone
     * number.
     */
    private static final int CC = 886;

    private AppDriver driver;
    private Store.User ann;
    private Store.User bob;
    /**
     * Set in setUp for every test: Ann is looked up after registering through the app, Bob and
     * Carl are created on the server only and are not her friends until a test calls makeFriends.
     */
    private Store.User carl;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(false);
        driver.registerToMain(CC, 912345678L, "Ann", "abc123");
        ann = driver.server.call(() -> driver.server.store.findUser(CC, 912345678L));
        bob = driver.server.call(() -> driver.server.store.createUser(CC, 911111111L, "Bob", "pw1234"));
        carl = driver.server.call(() -> driver.server.store.createUser(CC, 922222222L, "Carl", "pw1234"));
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * Reads u's state in g on the server's side. The checked exception from call becomes an
     * IllegalStateException so the method can sit inside waitUntil conditions.
     */
    private int state(Store.Group g, Store.User u) {
        try {
            return driver.server.call(() -> g.state(u.moloKey));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view that shows the text, on the screen on top or the dialog in front of it, or null. */
    private static TextView find(View root, String text) {
        // isShown excludes views that are gone or under a hidden parent, so text left in an
        // inactive tab or section is not matched.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows the text (the nearest clickable view around it) once it shows. */
    private void tapRow(String text) {
        // The wait's condition only yields a boolean, so the view is looked up again once it is
        // known to be there.
        driver.waitUntil("a row '" + text + "'", () -> find(driver.top().getWindow().getDecorView(), text) != null, 20000);
        View v = find(driver.top().getWindow().getDecorView(), text);
        // Walks up from the label to the first ancestor with a click listener; the precondition is
        // that some ancestor of the label has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        driver.tap(v);
    }

    /** Taps a button of the dialog in front. */
    private void tapInDialog(int id) {
        // The latest dialog shown anywhere in the app, so this must follow the tap that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        driver.tap(dialog.findViewById(id));
    }

    @Test
    public void aUserCreatesAGroupWithTwoFriends() throws Exception {
        // Friendships are made on the server first; shows("Carl") then waits until the Friends tab
        // lists them, so the chooser later offers both.
        driver.server.call(() -> driver.server.store.makeFriends(ann, bob));
        driver.server.call(() -> driver.server.store.makeFriends(ann, carl));
        shows("Carl");
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(molo.addfriend.AddFriendActivity.class, 10000);
        driver.click(R.id.btn_create_group);
        driver.waitFor(CreateGroupActivity.class, 10000);
        driver.type(R.id.et_groupname_input, "Team");
        // The grid's first cell: its picture is the add button.
        driver.tap(cell(driver.app.getString(R.string.title_AddNew)).findViewById(R.id.btn_add_member));
        driver.waitFor(molo.choosemember.ChooseMemberActivity.class, 10000);
        tapRow("Bob");
        tapRow("Carl");
        driver.click(R.id.btn_SendChoice);
        driver.waitFor(CreateGroupActivity.class, 10000);
        shows("Carl");
        driver.click(R.id.btn_Save);
        // Save is checked on the server: exactly one group, named Team, owned by Ann, with both
        // friends still invitees until they respond.
        driver.waitUntil("the group on the stand-in", () -> groups() == 1, 10000);
        // The only group in the store, since groups() == 1 was just confirmed.
        Store.Group g = driver.server.call(() -> driver.server.store.groups.values().iterator().next());
        assertEquals("Team", g.name);
        assertEquals(ann.moloKey, g.owner);
        assertEquals(Store.INVITEE, state(g, bob));
        assertEquals(Store.INVITEE, state(g, carl));
        driver.waitFor(MainActivity.class, 10000);
        // Only Ann has joined at this point, hence the count 1.
        shows("Team (1)");

        // Both join; Ann's message in the group's chat reaches each of them.
        driver.server.call(() -> { GroupHandlers.respond(driver.server, bob, g.gid, true); return null; });
        driver.server.call(() -> { GroupHandlers.respond(driver.server, carl, g.gid, true); return null; });
        tapRow("Team (3)");
        tapInDialog(R.id.btn_msg);
        driver.waitFor(molo.chathistory.ChatHistoryActivity.class, 10000);
        driver.type(R.id.input_msg, "Hello team");
        driver.click(R.id.btn_chat_sendmsg);
        driver.waitUntil("the message on the stand-in", () -> hello(g, ann) != null, 20000);
        // Fetched once after the wait so its time can bound the notices checked below.
        Store.ChatEvent hello = hello(g, ann);
        for (Store.User u : new Store.User[] {bob, carl}) {
            // Delivery means a room notice for this gid stamped no earlier than the message, so
            // notices from before the send do not count.
            assertTrue(driver.server.call(() -> u.roomNotices.stream().anyMatch(n -> g.gid.equals(n.id) && n.time >= hello.time)));
        }
    }

    @Test
    public void aChatWithTwoFriendsStartsFromTheChooser() throws Exception {
        driver.server.call(() -> driver.server.store.makeFriends(ann, bob));
        driver.server.call(() -> driver.server.store.makeFriends(ann, carl));
        shows("Carl");
        driver.tap(((android.widget.TabWidget) driver.top().findViewById(android.R.id.tabs)).getChildAt(1)); // the Chats tab
        driver.click(R.id.btn_title_chat_right);
        driver.waitFor(molo.choosemember.ChooseMemberActivity.class, 10000);
        tapRow("Bob");
        tapRow("Carl");
        driver.click(R.id.btn_SendChoice);
        driver.waitFor(molo.chathistory.ChatHistoryActivity.class, 10000);
        // A group started from the Chats chooser leaves Bob JOINED at once, unlike the INVITEE
        // state after the create-group screen's Save.
        Store.Group g = driver.server.call(() -> driver.server.store.groups.values().iterator().next());
        assertEquals(Store.JOINED, state(g, bob));
        driver.type(R.id.input_msg, "Hello team");
        driver.click(R.id.btn_chat_sendmsg);
        driver.waitUntil("the message on the stand-in", () -> hello(g, ann) != null, 20000);
        // hello is read again inside the server call; the wait above has ensured it is not null.
        assertTrue(driver.server.call(() -> carl.roomNotices.stream().anyMatch(n -> g.gid.equals(n.id) && n.time >= hello(g, ann).time)));
    }

    /** Ann's "Hello team" in the group's room on the stand-in, or null. */
    private Store.ChatEvent hello(Store.Group g, Store.User from) {
        try {
            // First event in the group's room with that content from that sender. messages() is
            // read on every call, so each poll sees the room's current list.
            return driver.server.call(() -> driver.server.store.chatRooms.get(g.gid).messages().stream()
                    .filter(e -> "Hello team".equals(e.content) && from.moloKey.equals(e.sender)).findFirst().orElse(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int groups() {
        try {
            // Number of groups in the store; the create test uses it to see that Save reached the
            // server.
            return driver.server.call(() -> driver.server.store.groups.size());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void anInvitedMemberJoinsFromTheFriendsTab() throws Exception {
        // Bob owns this group and invites Ann and Carl, so Ann's row starts at one joined member.
        Store.Group g = driver.server.call(() -> GroupHandlers.createGroup(driver.server, bob, "Team", ann.moloKey, carl.moloKey));
        // The invitation's members first (CreateGroupClickListener: the group screen, browsing), then the join.
        tapRow("Team (1)");
        tapInDialog(R.id.ll_GroupMembers);
        driver.waitFor(CreateGroupActivity.class, 10000);
        shows("Bob");
        // Back returns to MainActivity, and the row is tapped again to get a fresh dialog for
        // joining.
        driver.top().onBackPressed();
        driver.waitFor(MainActivity.class, 10000);
        tapRow("Team (1)");
        tapInDialog(R.id.btn_JoinGroup);
        // The join is confirmed on the server before the label is expected to read "Team (2)".
        driver.waitUntil("Ann joined", () -> state(g, ann) == Store.JOINED, 10000);

        // The group's members, from the group's row in the Friends tab.
        tapRow("Team (2)");
        tapInDialog(R.id.ll_GroupMembers);
        driver.waitFor(CreateGroupActivity.class, 10000);
        shows("Bob");
        shows("Carl");
        // Ann may not remove anyone: no remove button on Carl's cell.
        assertFalse(cell("Carl").findViewById(R.id.btn_del_member).isShown());
        // Bob, the owner, removes Carl: Ann's list follows.
        driver.server.call(() -> { GroupHandlers.remove(driver.server, bob, g.gid, carl.moloKey); return null; });
        // The member list must update without Ann reopening the screen; the wait passes once no
        // shown view reads "Carl".
        driver.waitUntil("Carl gone", () -> find(driver.top().getWindow().getDecorView(), "Carl") == null, 20000);
        driver.top().onBackPressed();
        driver.waitFor(MainActivity.class, 10000);

        // Ann opens the group's chat from its row and leaves the group from the chat's menu.
        tapRow("Team (2)");
        tapInDialog(R.id.btn_msg);
        driver.waitFor(molo.chathistory.ChatHistoryActivity.class, 10000);
        driver.click(R.id.btn_Other);
        // The leave item is found by a tag equal to its icon's drawable id.
        View leave = driver.top().getWindow().getDecorView().findViewWithTag(R.drawable.icon_leave);
        driver.tap(leave);
        // The confirmation dialog's OK button is found by its label text.
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), driver.app.getString(R.string.OK));
        driver.tap(ok);
        driver.waitUntil("Ann left", () -> state(g, ann) == Store.LEFT, 10000);
        driver.waitFor(MainActivity.class, 10000);
        // A message to the group after that no longer reaches Ann.
        Store.ChatEvent bye = driver.server.call(() -> ChatHandlers.send(driver.server, g.gid, bob, 1, "Bye"));
        // Bob's "Bye" is sent on the server; once Ann has left, no notice at or after its time may
        // reach her.
        assertFalse(driver.server.call(() -> ann.roomNotices.stream().anyMatch(n -> g.gid.equals(n.id) && n.time >= bye.time)));
    }

    @Test
    public void aGroupWithoutANameIsNotCreated() throws Exception {
        driver.click(R.id.fl_ToAddFriend);
        driver.waitFor(molo.addfriend.AddFriendActivity.class, 10000);
        driver.click(R.id.btn_create_group);
        driver.waitFor(CreateGroupActivity.class, 10000);
        // A name of spaces counts as empty: the hint dialog appears, the screen stays, and no
        // group is stored.
        driver.type(R.id.et_groupname_input, "  ");
        driver.click(R.id.btn_Save);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), driver.app.getString(R.string.hint_Input_Group_Name)));
        assertTrue(driver.top() instanceof CreateGroupActivity);
        assertEquals(0, (int) driver.server.call(() -> driver.server.store.groups.size()));
    }

    @Test
    public void theOwnerRemovesAMemberAndInvitesAFriend() throws Exception {
        // The user that makeFriends returns is kept as Dave, who is Ann's friend and can be picked
        // in the chooser.
        Store.User dave = driver.server.call(() -> driver.server.store.makeFriends(ann,
                driver.server.store.createUser(CC, 933333333L, "Dave", "pw1234")));
        // Ann owns this group; Bob joins and Carl stays invited, so the row reads "Team (2)" and
        // Ann sees remove buttons.
        Store.Group g = driver.server.call(() -> GroupHandlers.createGroup(driver.server, ann, "Team", bob.moloKey, carl.moloKey));
        driver.server.call(() -> { GroupHandlers.respond(driver.server, bob, g.gid, true); return null; });
        tapRow("Team (2)");
        tapInDialog(R.id.ll_GroupMembers);
        driver.waitFor(CreateGroupActivity.class, 10000);
        shows("Carl");
        // Carl's removal and Dave's pick are both made on the screen before Save; the wait then
        // checks both states on the server together.
        driver.tap(cell("Carl").findViewById(R.id.btn_del_member));
        driver.tap(cell(driver.app.getString(R.string.title_AddNew)).findViewById(R.id.btn_add_member));
        driver.waitFor(molo.choosemember.ChooseMemberActivity.class, 10000);
        tapRow("Dave");
        driver.click(R.id.btn_SendChoice);
        driver.waitFor(CreateGroupActivity.class, 10000);
        shows("Dave");
        driver.click(R.id.btn_Save);
        driver.waitUntil("Carl removed and Dave invited", () -> state(g, carl) == Store.REMOVED && state(g, dave) == Store.INVITEE, 10000);
        // Bob, whom no edit touched, stays JOINED.
        assertEquals(Store.JOINED, state(g, bob));
    }

    /** The grid cell of the member with this name. */
    private View cell(String name) {
        shows(name);
        // The label's grandparent is taken as the cell, which holds the add and remove buttons
        // found by id.
        return (View) find(driver.top().getWindow().getDecorView(), name).getParent().getParent();
    }

    private void shows(String text) {
        // Waits up to 20000 ms for a shown view on the top activity with exactly this text.
        driver.waitUntil("'" + text + "' on screen", () -> find(driver.top().getWindow().getDecorView(), text) != null, 20000);
    }
}
