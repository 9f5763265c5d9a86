/*
 * Exercises the map screen opened from a chat room: sharing the device's place, opening a received
 * location, and searching. openMap registers Ann, makes Bob her friend, waits for their room and
 * has Bob write so the room's row appears. It then opens the room, simulates a GPS fix and starts
 * MapActivity from the type chooser. Sharing fails until the server's places list holds TOWER and
 * ROAD. Coordinates travel as integer microdegrees (E6), so 25.0625 becomes 25062500.
 */
package molo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.chatserver.ChatHandlers;
import molo.chatserver.PlaceSearchHttp;
import molo.chatserver.Store;
import molo.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A location sent in a chat room from the map, and opened on the other side. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Its coordinates times 1e6 are 25066406.25 and 121566406.25, which the shared result carries
     * truncated to 25066406 and 121566406.
     */
    static final PlaceSearchHttp.Place TOWER = new PlaceSearchHttp.Place("Taipei 101", "No. 7, Xinyi Rd Sec 5, Taipei",
            25.06640625, 121.56640625, "point_of_interest", "establishment");
    /**
     * Typed "route": the street that a search for "Songren" lands on.
     */
    static final PlaceSearchHttp.Place ROAD = new PlaceSearchHttp.Place("Songren Rd", "Songren Rd, Xinyi District, Taipei",
            25.0400, 121.5680, "route");

    private AppDriver driver;
    private Store.User[] users;
    private String room;

    @Before
    public void setUp() {
        driver = new AppDriver(false);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** Ann (the app) and her friend Bob, their room open, the device at 25.0625, 121.5625; the map opened from the room. */
    private MapActivity openMap() throws Exception {
        driver.registerToMain(886, 912000301L, "Ann", "secret12");
        Store store = driver.server.store;
        users = driver.server.call(() -> {
            Store.User ann = store.findUser(886, 912000301L);
            return new Store.User[] {ann, store.makeFriends(ann, store.createUser(886, 912000302L, "Bob", "pw123456"))};
        });
        // roomId derives the pair's room id; the room must exist on the server before Bob's
        // message goes into it.
        room = Store.roomId(users[0], users[1]);
        driver.waitForRoom(room, 40000);
        // Bob's message gives the Chats tab a row to tap, found by its text "Hi Ann".
        driver.server.call(() -> ChatHandlers.send(driver.server, room, users[1], 1, "Hi Ann"));
        driver.tap(((android.widget.TabWidget) driver.top().findViewById(android.R.id.tabs)).getChildAt(1));
        ListView rooms = driver.view(R.id.lv_roomlist);
        driver.waitUntil("Bob's room row", () -> AppDriver.rowWith(rooms, "Hi Ann") != null, 20000);
        driver.tap(AppDriver.rowWith(rooms, "Hi Ann").findViewById(R.id.ll_list_item));
        ChatHistoryActivity chat = driver.waitFor(ChatHistoryActivity.class, 10000);
        driver.follow();

        LocationManager manager = (LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0625);
        here.setLongitude(121.5625);
        here.setTime(System.currentTimeMillis());
        // The provider is turned on first, so it is enabled when the simulated fix is delivered.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        driver.click(R.id.btn_changetype);
        driver.tapItem(chat.typeChooser.gridView, 5); // the location
        MapActivity map = driver.waitFor(MapActivity.class, 5000);
        // 25.0625 and 121.5625 times 1e6 are exactly 25062500 and 121562500, so the E6 fields can
        // be compared for equality.
        driver.waitUntil("the map at the device's place", () -> map.currentLatE6 == 25062500 && map.currentLngE6 == 121562500, 10000);
        return map;
    }

    @Test
    public void theDevicesPlaceIsSentAndOpenedOnTheOtherSide() throws Exception {
        MapActivity map = openMap();
        driver.server.call(() -> driver.server.store.places.addAll(java.util.Arrays.asList(ROAD, TOWER)));
        // The shared address is expected to be TOWER's: it lies about 0.0039° from the device on
        // each axis, while ROAD lies 0.0225° away in latitude alone.
        driver.click(R.id.btnMapShare);
        driver.waitFor(ChatHistoryActivity.class, 10000);
        Store store = driver.server.store;
        driver.waitUntil("the location at the server", () -> {
            try {
                return driver.server.call(() -> store.chatRooms.get(room).messages().stream()
                        .anyMatch(e -> e.sender.equals(users[0].moloKey) && e.content.contains(TOWER.address)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 20000);

        // Bob sends Ann the same location; she opens it on the map.
        Store.ChatEvent sent = driver.server.call(() -> {
            java.util.List<Store.ChatEvent> all = store.chatRooms.get(room).messages();
            // The newest event is Ann's location message, since the wait ended on it and nothing
            // else was sent afterwards.
            return all.get(all.size() - 1);
        });
        // The content holds the device's E6 coordinates, not TOWER's, although the address is
        // TOWER's.
        assertTrue(sent.content, sent.content.contains("25062500") && sent.content.contains("121562500"));
        ListView messages = driver.view(R.id.lv_msg_panel);
        // Counted before Bob's send, so the wait can tell his message has arrived.
        int before = messages.getAdapter().getCount();
        // Bob resends Ann's exact type and content, so the app shows it as an incoming location.
        driver.server.call(() -> ChatHandlers.send(driver.server, room, users[1], sent.type, sent.content));
        driver.waitUntil("Bob's location in the room", () -> messages.getAdapter().getCount() > before && AppDriver.lastRow(messages) != null, 20000);
        View row = AppDriver.lastRow(messages);
        assertTrue(AppDriver.textsOf(row), AppDriver.textsOf(row).contains("Location:" + TOWER.address));
        driver.tap(row.findViewById(R.id.ll_msg_position_panel));
        MapActivity shown = driver.waitFor(MapActivity.class, 5000);
        // A new MapActivity instance, not the one used for sharing.
        assertTrue(shown != map);
        assertEquals(TOWER.address, shown.addressText.getText().toString());
        assertEquals(View.VISIBLE, shown.addressText.getVisibility());
        // Opened to view a location, the screen shows the address, hides sharing and centres the
        // camera on the message's coordinates.
        assertEquals(View.GONE, shown.shareButton.getVisibility());
        assertEquals(25.0625, shown.googleMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(121.5625, shown.googleMap.getCameraPosition().target.longitude, 1e-6);
    }

    /** Searches by the search field's key, as the keyboard's search key does. */
    private void search(MapActivity map, String text) {
        driver.type(map.searchEditText, text);
        // The editor action is invoked directly, as the keyboard's search key would.
        map.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.follow();
    }

    @Test
    public void aSearchFindsAPlaceOrAStreetAndAPickedMarkerIsShared() throws Exception {
        MapActivity map = openMap();
        driver.click(R.id.btnMapShare); // no address known here
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() == map);
        driver.server.call(() -> driver.server.store.places.addAll(java.util.Arrays.asList(ROAD, TOWER)));

        // Blank input draws the blank toast; a name matching nothing draws the not-found toast.
        search(map, "  ");
        assertEquals("Cannot be blank", ShadowToast.getTextOfLatestToast());
        search(map, "Nowhere");
        assertEquals("Can't find position", ShadowToast.getTextOfLatestToast());
        search(map, "Songren"); // a street: no place of that name, so found as an address, then nearby
        assertTrue(map.markers.size() > 0);
        for (Object m : map.markers) {
            assertEquals(ROAD.name, ((Marker) m).getTitle());
        }
        // The camera point has moved to ROAD's latitude of 25.04.
        assertEquals(25.04, map.currentLatLng.latitude, 1e-6);
        driver.click(R.id.btn_map_locate); // back to the device's place
        // Locate restores the E6 fields to the device's fix.
        assertEquals(25062500, map.currentLatE6);

        search(map, "Taipei 101");
        assertEquals(1, map.markers.size());
        Marker tower = (Marker) map.markers.get(0);
        // The listener the activity set on the GoogleMap is read from its private
        // markerClickListener field, so the test can call it as a tap on the marker would.
        java.lang.reflect.Field tap = GoogleMap.class.getDeclaredField("markerClickListener");
        tap.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) tap.get(map.googleMap)).onMarkerClick(tower); // the user taps the marker
        driver.follow();
        // Confirming the marker's dialog with btn_open sets the activity's result.
        driver.tap(map.dialog.findViewById(R.id.btn_open));
        Intent result = shadowOf(map).getResultIntent();
        // Result code 2, with the address plus a trailing newline and TOWER's truncated E6
        // coordinates as extras.
        assertEquals(2, shadowOf(map).getResultCode());
        assertEquals(TOWER.address + "\n", result.getStringExtra("MapAddress"));
        assertEquals(25066406, result.getIntExtra("now_Latitude", 0));
        assertEquals(121566406, result.getIntExtra("now_Longtitude", 0));
    }
}
