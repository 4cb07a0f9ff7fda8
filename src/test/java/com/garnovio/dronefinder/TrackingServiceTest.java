/*
 * Robolectric tests of the background location service: each test logs in, starts the service with
 * the intent the app has just started, feeds GPS fixes through the shadow LocationManager, and
 * checks what the rescue server has received. The first test follows one fix to the server and
 * then checks that a fix after stopTracking sends nothing; the second checks that starting the
 * service twice still sends each fix only once.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garnovio.dronefinder.lib.LocationService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** J7: the background service sends every fix while a search is active. */
public class TrackingServiceTest extends AppTest {

    @Test
    public void eachFixIsPostedUntilTrackingStops() throws Exception {
        loggedIn();
        // The intent the app started is handed to the service, and startCommand(0, 1) delivers it
        // with start id 1.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        // A non-null last foreground notification shows that the service went into the foreground
        // while handling the start.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(manager).simulateLocation(location(40.912, -3.981));
        // One fix is expected to produce two records, a device message with code 012 and a
        // DEVICES_INFO interface message, so the wait covers both.
        until("position sent", () -> !rows("DAT_DEVICEMSG", "msgcode", "012").isEmpty()
                && !rows("DAT_INTERFACEMSG", "msgType", "DEVICES_INFO").isEmpty());
        JsonObject position = rows("DAT_DEVICEMSG", "msgcode", "012").get(0);
        assertEquals(40.912, position.get("latitude").getAsDouble(), 1e-9);
        assertEquals("search-1", position.getAsJsonObject("searchId").get("id").getAsString());
        assertEquals("dev-1", position.getAsJsonObject("deviceszoneId").get("id").getAsString());
        String raw = rows("DAT_INTERFACEMSG", "msgType", "DEVICES_INFO").get(0).get("msgRaw").getAsString();
        // The raw payload is the failure message, so a failed match prints the whole text.
        assertTrue(raw, raw.contains("\"latitude\":40.912") && raw.contains("\"externalMissionId\":\"1001\"")
                && raw.contains("\"externalVehicleId\":\"" + REGISTERED_EUI + "\""));

        // After stopTracking, the second fix must add no post; settle lets pending work finish
        // before the count stays at 1.
        service.get().stopTracking();
        shadowOf(manager).simulateLocation(location(40.913, -3.982));
        host.settle();
        assertEquals(1, calls("POST /rest/entities/DAT_DEVICEMSG"));
        service.destroy();
    }

    @Test
    public void aSecondStartLeavesOneRunSending() throws Exception {
        loggedIn();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(manager).simulateLocation(location(40.912, -3.981));
        Location later = location(40.913, -3.982);
        // This stamps the second fix with 6_000_000_000 ns, which is 6 s of elapsed realtime.
        later.setElapsedRealtimeNanos(6_000_000_000L);
        shadowOf(manager).simulateLocation(later);
        // The test first waits for two posts and then settles, so any extra post can still arrive;
        // exactly 2 for two fixes means one run is sending, where two runs would make 4.
        until("positions sent", () -> calls("POST /rest/entities/DAT_DEVICEMSG") >= 2);
        host.settle();
        assertEquals(2, calls("POST /rest/entities/DAT_DEVICEMSG"));
        service.destroy();
    }
}
