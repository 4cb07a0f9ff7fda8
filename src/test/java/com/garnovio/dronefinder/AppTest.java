/*
 * Base for the app's journey tests: each test builds a fresh AppHost from devEui() before it runs
 * and stops it afterwards, and it drives the app through its real screens. The helpers wrap the
 * host's run loop, so a test waits for a condition rather than a fixed delay. Other helpers act on
 * views by id and read back what the app sent, using the server's stored rows and its call log.
 * loggedIn chains permissions, consent and login, so later tests start from the map screen with
 * the searches loaded.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app through AppHost, as its start does, against the stand-in REST server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The device EUI that the server data knows; a subclass overrides devEui() to start as another
     * device.
     */
    static final String REGISTERED_EUI = "a1b2c3d4e5f60718";

    AppHost host;

    @Before
    public void startHost() throws Exception {
        // A host is built for each test, so server data edited by one test and activities it left
        // open never carry into the next.
        host = new AppHost(devEui());
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /**
     * Read once, when the host is built; overriding it runs the whole start-up as that device.
     */
    String devEui() {
        return REGISTERED_EUI;
    }

    <T extends Activity> T shown(Class<T> screen) {
        // Fails with the class name if the host's run ends before that screen is on top, then
        // reads the top again because the supplier's result is not kept.
        until(screen.getSimpleName() + " shown", () -> screen.isInstance(host.top()));
        return screen.cast(host.top());
    }

    void until(String what, BooleanSupplier done) {
        // runUntil returns false when the condition never held, so the assert turns a stall into a
        // failure named by what.
        assertTrue(what, host.runUntil(done));
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks an entry of a dropdown as a tap on it would. */
    static void pick(Activity screen, int id, int position) {
        AutoCompleteTextView dropdown = screen.findViewById(id);
        // The listener expects the AdapterView the tap came from; a throwaway ListView that shares
        // the dropdown's adapter lets it look up the entry at position without opening the popup,
        // and position also serves as the row id.
        ListView list = new ListView(screen);
        list.setAdapter(dropdown.getAdapter());
        dropdown.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Permissions, consent and login through to the device's first searches. */
    MainActivity loggedIn() throws Exception {
        host.grantPermissions();
        MainActivity main = host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);
        login("rescatador", "sierra2025");
        // The person field is only filled once the device's searches have come back and the first
        // search is shown, so this wait marks the end of the start-up.
        until("searches shown", () -> main.findViewById(R.id.tiePerson) != null
                && ((AutoCompleteTextView) main.findViewById(R.id.tiePerson)).getText().length() > 0);
        return main;
    }

    void login(String user, String password) {
        LoginActivity login = shown(LoginActivity.class);
        type(login, R.id.edtLogin, user);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btn_ok);
    }

    static GoogleMap map(MainActivity main) {
        MapsFragment maps = (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fcv_map);
        // getMapAsync hands the map to a callback; the one-element array lets the lambda pass it
        // out, and the result stays null if the callback has not run by the time this returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        return map[0];
    }

    /** The stored rows of an entity whose field holds the value. */
    List<JsonObject> rows(String entity, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : host.server.entities(entity)) {
            JsonObject o = row.getAsJsonObject();
            // Rows that lack the field or hold JSON null are skipped rather than failing in
            // getAsString.
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    JsonObject row(String entity, String id) {
        // Throws IndexOutOfBoundsException when no row has that id, so a missing row fails the
        // test.
        return rows(entity, "id", id).get(0);
    }

    /** How many calls the server got whose "METHOD path?query" starts so. */
    long calls(String start) {
        // Matches by prefix, so a bare path counts every query on it, while one with its full
        // query string pins a single kind of call.
        return host.server.log().stream().filter(call -> call.startsWith(start)).count();
    }
}
