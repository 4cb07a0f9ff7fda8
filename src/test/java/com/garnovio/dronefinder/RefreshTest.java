package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;

/** J8: each refresh tick reloads the searches, keeps the device alive and polls unread messages. */
public class RefreshTest extends AppTest {

    @Test
    public void aTickReloadsKeepsAliveAndFlagsUnreadMessages() throws Exception {
        host.server.edit(data -> data.getAsJsonArray("CFG_APPCFG").get(0).getAsJsonObject().addProperty("apprefresh", 1));
        MainActivity main = loggedIn();
        assertFalse(row("COM_MESSAGE", "msg-2").has("receivedAt"));

        until("a tick ran", () -> calls("GET /rest/queries/DAS_DEVICEZONE_SET/searchBydevEUI") >= 2
                && calls("GET /rest/queries/COM_MESSAGE/searchNewComMessages?psearchid=search-1&pdeveui=" + REGISTERED_EUI) >= 1);
        until("unread message received", () -> row("COM_MESSAGE", "msg-2").has("receivedAt"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txvMessages).getVisibility());
        assertEquals("2025-04-09T09:05:00", row("COM_MESSAGE", "msg-1").get("receivedAt").getAsString());
        // The keep-alive is a status "0" PUT beside the one of the start-up.
        until("kept alive", () -> calls("PUT /rest/entities/DAT_DEVICEZONE/dev-1") >= 2);
        assertEquals("0", row("DAT_DEVICEZONE", "dev-1").getAsJsonObject("currentstatusId").get("id").getAsString());
    }
}
