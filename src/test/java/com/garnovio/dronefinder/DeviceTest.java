/*
 * Checks that a registered device reports in with status 0 and its app version at start-up and
 * loads its searches exactly once. It also checks that renaming the device in DeviceActivity
 * refuses a blank name and stores a new one, after which the main screen looks the device up
 * again.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

/** J5: a registered device reports in and loads its searches; it can be renamed. */
public class DeviceTest extends AppTest {

    @Test
    public void aRegisteredDeviceSendsStatusZeroAndLoadsItsSearches() throws Exception {
        loggedIn();
        until("status sent", () -> row("DAT_DEVICEZONE", "dev-1").has("appversion"));
        JsonObject device = row("DAT_DEVICEZONE", "dev-1");
        // currentstatusId is stored as a nested object that carries its own id.
        assertEquals("0", device.getAsJsonObject("currentstatusId").get("id").getAsString());
        assertEquals(MainActivity.getSmartAppVersion(), device.get("appversion").getAsString());
        assertNotNull(device.get("lastconnect"));
        assertEquals(1, calls("GET /rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI?pdeveui=" + REGISTERED_EUI));
    }

    @Test
    public void renamingAKnownDeviceStoresTheNewName() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.fabInfo);
        DeviceActivity device = shown(DeviceActivity.class);
        assertEquals("Equipo Alfa", ((TextView) device.findViewById(R.id.txvInfoDevname)).getText().toString());

        // A name of a single space is refused with the invalid-data toast.
        type(device, R.id.txvInfoDevname, " ");
        click(device, R.id.btn_ok);
        assertEquals(device.getString(R.string.msg_data_invalid), toast());

        type(device, R.id.txvInfoDevname, "Equipo Bravo");
        click(device, R.id.btn_ok);
        // Two deviceBydevEUI lookups are expected: the one from start-up and one after the rename
        // brings the main screen back.
        until("renamed and looked up again", () -> host.top() == main
                && calls("GET /rest/queries/DAT_DEVICEZONE/deviceBydevEUI") == 2);
        assertEquals("Equipo Bravo", row("DAT_DEVICEZONE", "dev-1").get("name").getAsString());
    }
}
