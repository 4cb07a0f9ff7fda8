/*
 * Walks the start-up in order: permissions, consent, login, the app config and version check, and
 * finally the exit from the map screen. Each test stops at one step and checks the screen or
 * dialog shown there. It also uses the server's call log to confirm that later steps never ran,
 * such as no token request after a consent exit and no device lookup after a version mismatch or
 * missing config. Dialogs are read as the latest dialog Robolectric recorded.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J1 permissions, J2 consent, J3 login, J4 app config and version, J13 exit. */
public class StartupTest extends AppTest {

    /**
     * Fails unless a dialog is showing; the close dialogs share the txvclosemsg text id and the
     * exit and download button ids.
     */
    static Dialog closeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void allPermissionsGrantedOpenTheConsentScreen() throws Exception {
        // With every permission granted, the app asks for nothing and goes straight to consent.
        host.grantPermissions();
        host.launch();
        shown(ConsentActivity.class);
    }

    @Test
    public void aDeniedPermissionShowsTheReasonAndExitEndsTheApp() throws Exception {
        // With this setup the app requests fine location alone, as the assert below checks.
        host.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = host.launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Robolectric does not answer the request itself, so the denial is fed back by calling the
        // result callback directly.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

        Dialog dialog = closeDialog();
        // The reason string holds HTML, so it is compared after rendering to plain text.
        String reason = HtmlCompat.fromHtml(main.getString(R.string.msg_reason_permissions_required), 0).toString();
        assertEquals(reason, ((TextView) dialog.findViewById(R.id.txvclosemsg)).getText().toString());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        // Exit ends the activity without starting another.
        assertTrue(shadowOf(main).getNextStartedActivityForResult() == null);
    }

    @Test
    public void consentAcceptOpensTheLoginScreen() throws Exception {
        host.grantPermissions();
        host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);
        shown(LoginActivity.class);
    }

    @Test
    public void consentExitEndsTheApp() throws Exception {
        host.grantPermissions();
        MainActivity main = host.launch();
        click(shown(ConsentActivity.class), R.id.btn_exit);
        until("app ended", main::isFinishing);
        // Refusing consent means no token is ever requested.
        assertEquals(0, calls("POST /oauth/token"));
    }

    @Test
    public void loginGetsATokenAndGoesOnToTheConfig() throws Exception {
        host.grantPermissions();
        host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);

        // An empty password is refused locally with a toast, so no token call reaches the server.
        login("rescatador", "");
        assertEquals(host.app.getString(R.string.msg_auth_missing), toast());
        assertEquals(0, calls("POST /oauth/token"));

        // A wrong password reaches the server and is refused there; the login screen stays open
        // and no config is requested.
        login("rescatador", "wrong");
        until("login refused", () -> host.app.getString(R.string.login_failed).equals(toast()));
        assertFalse(host.top().isFinishing());
        assertEquals(0, calls("GET /rest/queries/CFG_APPCFG"));

        login("rescatador", "sierra2025");
        until("config asked with the token", () -> calls("GET /rest/queries/CFG_APPCFG/cfgApp") == 1);
        shown(MainActivity.class);
    }

    @Test
    public void anotherVersionOffersTheDownloadAndLoadsNothingMore() throws Exception {
        // Sets a config version that differs from the app's own, which triggers the update prompt.
        host.server.edit(data -> data.getAsJsonArray("CFG_APPCFG").get(0).getAsJsonObject().addProperty("appversion", "24.0101"));
        host.grantPermissions();
        MainActivity main = host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);
        login("rescatador", "sierra2025");
        until("update asked", () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = closeDialog();
        assertEquals(main.getString(R.string.msg_app_update), ((TextView) dialog.findViewById(R.id.txvclosemsg)).getText().toString());
        // The update dialog offers no cancel, only the download.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_download).performClick();
        // host.outside collects intents that leave the app, here the page for the download link.
        until("download page opened", () -> !host.outside.isEmpty());
        Intent page = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://downloads.rescue.example/dronefinder.apk", page.getDataString());
        assertTrue(main.isFinishing());
        // After the update prompt, no device lookup is made.
        assertEquals(0, calls("GET /rest/queries/DAT_DEVICEZONE"));
    }

    @Test
    public void noConfigShowsAMessageAndStops() throws Exception {
        // An empty config list stops the start-up with a message before any device lookup.
        host.server.edit(data -> data.add("CFG_APPCFG", new JsonArray()));
        host.grantPermissions();
        host.launch();
        click(shown(ConsentActivity.class), R.id.btn_accept);
        login("rescatador", "sierra2025");
        until("config message", () -> host.app.getString(R.string.msg_app_config).equals(toast()));
        assertEquals(0, calls("GET /rest/queries/DAT_DEVICEZONE"));
    }

    @Test
    public void exitSendsTheDisconnectAndRemovesTheTask() throws Exception {
        MainActivity main = loggedIn();
        // Back on the map screen asks for confirmation through the close dialog.
        main.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = closeDialog();
        assertEquals(main.getString(R.string.msg_confirm_exit), ((TextView) dialog.findViewById(R.id.txvclosemsg)).getText().toString());
        dialog.findViewById(R.id.btn_exit).performClick();

        until("task removed", main::isFinishing);
        // Exiting stores status 1 and a disconnect time for the device before the task ends.
        assertEquals("1", row("DAT_DEVICEZONE", "dev-1").getAsJsonObject("currentstatusId").get("id").getAsString());
        assertNotNull(row("DAT_DEVICEZONE", "dev-1").get("lastdisconnect"));
    }
}
