/*
 * Drives the found-person button and the tracking-note screen, planting the last known GPS fix
 * through Robolectric's LocationManager shadow before acting. Confirming a person as found is
 * checked through the person-set row, a PERSON_FOUND interface message and a 025 device message;
 * without a fix, none of these may be sent. A tracking note marked operative goes out as a 020
 * device message with the position. A plain note goes to the search as a COM_MESSAGE, and an empty
 * note goes nowhere.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J10 mark a person found, J11 tracking note. */
public class PersonActionsTest extends AppTest {

    /**
     * The fix is stored as the GPS provider's last known location, so it must be set before the
     * action that reads it.
     */
    void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(latitude, longitude));
    }

    void confirmFound(MainActivity main) {
        click(main, R.id.fabFind);
        // The confirmation is the latest dialog shown, and its positive button stands for the
        // user's yes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void yesWithAFixMarksThePersonFoundThere() throws Exception {
        MainActivity main = loggedIn();
        fix(40.915, -3.985);
        confirmFound(main);

        // The mark is sent in the background, so the test waits on the stored row instead of
        // checking right after the click.
        until("person located", () -> row("DAS_PERSON_SET", "pset-1").get("islocated").getAsBoolean());
        JsonObject located = row("DAS_PERSON_SET", "pset-1");
        assertEquals(40.915, located.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-3.985, located.get("longitude").getAsDouble(), 1e-9);
        assertEquals("dev-1", located.getAsJsonObject("deviceszoneId").get("id").getAsString());

        // Both messages must exist before either is read, because they may be stored in either
        // order.
        until("interface told", () -> !rows("DAT_INTERFACEMSG", "msgType", "PERSON_FOUND").isEmpty()
                && !rows("DAT_DEVICEMSG", "msgcode", "025").isEmpty());
        JsonObject found = rows("DAT_INTERFACEMSG", "msgType", "PERSON_FOUND").get(0);
        assertEquals("person-1", found.getAsJsonObject("personId").get("id").getAsString());
        // The raw payload must carry the incidence id as a numeric field.
        assertTrue(found.get("msgRaw").getAsString().contains("\"incidenceId\":1001"));
        JsonObject message = rows("DAT_DEVICEMSG", "msgcode", "025").get(0);
        assertEquals("band-1", message.getAsJsonObject("bandId").get("id").getAsString());
        assertEquals(40.915, message.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aRefreshKeepsThePersonChosenInTheList() throws Exception {
        MainActivity main = loggedIn();
        // Picks the second person, then forces a search reload; the found mark must land on
        // pset-2, which shows the reload kept the chosen person instead of falling back to the
        // first.
        pick(main, R.id.tiePerson, 1);
        // Counted before the reload, so the wait below sees a new call rather than the start-up
        // one.
        long loads = calls("GET /rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI");
        main.getMapDasSearch();
        until("searches reloaded", () -> calls("GET /rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI") > loads);
        // Runs the app until it is idle, so the reload's answer is applied to the lists before the
        // person is marked.
        host.settle();
        fix(40.915, -3.985);
        confirmFound(main);

        until("person located", () -> row("DAS_PERSON_SET", "pset-2").get("islocated").getAsBoolean());
        assertFalse(row("DAS_PERSON_SET", "pset-1").get("islocated").getAsBoolean());
    }

    @Test
    public void withoutAFixNothingIsSent() throws Exception {
        MainActivity main = loggedIn();
        confirmFound(main);
        // Without a fix, the no-GPS toast is shown; the settle that follows lets any pending work
        // run, so the zero counts below are not checked too early.
        until("no fix message", () -> main.getString(R.string.msg_gps_no_available).equals(toast()));
        host.settle();
        assertEquals(0, calls("PUT /rest/entities/DAS_PERSON_SET"));
        assertEquals(0, calls("POST /rest/entities/DAT_DEVICEMSG"));
    }

    TrackingActivity trackingNote(MainActivity main, String note) {
        click(main, R.id.fabTrack);
        TrackingActivity tracking = shown(TrackingActivity.class);
        type(tracking, R.id.txvInfocom, note);
        return tracking;
    }

    @Test
    public void anOperativeNoteGoesWithThePosition() throws Exception {
        MainActivity main = loggedIn();
        fix(40.918, -3.99);
        TrackingActivity tracking = trackingNote(main, "Huellas junto al arroyo");
        click(tracking, R.id.chkOperative);
        click(tracking, R.id.btn_ok);

        until("note sent", () -> !rows("DAT_DEVICEMSG", "msgcode", "020").isEmpty());
        JsonObject message = rows("DAT_DEVICEMSG", "msgcode", "020").get(0);
        assertEquals("Huellas junto al arroyo", message.get("infoCom").getAsString());
        assertEquals(40.918, message.get("latitude").getAsDouble(), 1e-9);
        assertEquals("search-1", message.getAsJsonObject("searchId").get("id").getAsString());
        // An operative note goes out only as a device message, never as a search message.
        assertEquals(0, calls("POST /rest/entities/COM_MESSAGE"));
    }

    @Test
    public void aPlainNoteGoesToTheSearchAndAnEmptyOneNowhere() throws Exception {
        MainActivity main = loggedIn();
        // An empty note just returns to the map; the counts at the end show it sent nothing.
        click(trackingNote(main, ""), R.id.btn_ok);
        until("back on the map", () -> host.top() == main);

        click(trackingNote(main, "Sin novedad en el sector A"), R.id.btn_ok);
        until("note sent", () -> !rows("COM_MESSAGE", "text", "Sin novedad en el sector A").isEmpty());
        List<JsonObject> sent = rows("COM_MESSAGE", "text", "Sin novedad en el sector A");
        assertEquals("search-1", sent.get(0).getAsJsonObject("searchId").get("id").getAsString());
        assertEquals("dev-1", sent.get(0).getAsJsonObject("fromdevId").get("id").getAsString());
        // Exactly one COM_MESSAGE POST is expected, the plain note's, with none for the empty note
        // before it and no device message.
        assertEquals(1, calls("POST /rest/entities/COM_MESSAGE"));
        assertEquals(0, calls("POST /rest/entities/DAT_DEVICEMSG"));
    }
}
