/*
 * Runs the start-up as a device EUI the server does not know, so login leads to DeviceActivity
 * instead of the map. The test waits for the device-type and search-group lists, checks that a
 * form with only a name is refused, then fills in the phone, type and group. It then checks the
 * stored device and that start-up goes on to the main screen with a single searches lookup.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

/** J5: an unknown device is registered through DeviceActivity before the start-up goes on. */
public class RegistrationTest extends AppTest {

    /**
     * This EUI is absent from the server data, unlike REGISTERED_EUI.
     */
    static final String NEW_EUI = "0f1e2d3c4b5a6978";

    @Override
    String devEui() {
        return NEW_EUI;
    }

    @Test
    public void anUnknownDeviceIsRegisteredAndThenFound() throws Exception {
        host.grantPermissions();
        host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);
        login("rescatador", "sierra2025");
        DeviceActivity device = shown(DeviceActivity.class);
        // Waits until each list has been fetched exactly once, then settles so both dropdown
        // adapters are filled before pick reads them.
        until("lists loaded", () -> calls("GET /rest/entities/DAS_SEARCHGROUP") == 1 && calls("GET /rest/entities/DAT_DEVICETYPE") == 1);
        host.settle();

        type(device, R.id.txvInfoDevname, "Equipo Nuevo");
        click(device, R.id.btn_ok);
        assertEquals(device.getString(R.string.msg_data_invalid), toast());

        type(device, R.id.txvPhoneNumber, "600333444");
        // Picks by adapter position; the asserts below tie entry 1 to type-drone and entry 0 to
        // group-north.
        pick(device, R.id.txvDevType, 1);
        pick(device, R.id.txvSearchGroup, 0);
        click(device, R.id.btn_ok);
        until("registered", () -> !rows("DAT_DEVICEZONE", "devEUI", NEW_EUI).isEmpty());
        JsonObject stored = rows("DAT_DEVICEZONE", "devEUI", NEW_EUI).get(0);
        assertEquals("Equipo Nuevo", stored.get("name").getAsString());
        assertEquals("type-drone", stored.getAsJsonObject("devicetypeId").get("id").getAsString());
        assertEquals("group-north", stored.getAsJsonObject("searchgroupId").get("id").getAsString());

        until("found and reported in", () -> host.top() instanceof MainActivity
                && rows("DAT_DEVICEZONE", "devEUI", NEW_EUI).get(0).has("lastconnect"));
        // The searches lookup runs once, and only after registration.
        assertEquals(1, calls("GET /rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI?pdeveui=" + NEW_EUI));
    }
}
