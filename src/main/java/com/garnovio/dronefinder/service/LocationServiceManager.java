package com.garnovio.dronefinder.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.garnovio.dronefinder.lib.LocationService;

/**
 * Starts and stops LocationService, passing credentials and identifiers to it as Intent extras.
 */
public class LocationServiceManager {

    private final Context context;

    public LocationServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Start the foreground LocationService with authentication and configuration parameters.
     *
     * @param accessToken   access token
     * @param tokenType     token type
     * @param baseUrl       server base URL
     * @param authClient    auth client
     * @param authPassword  auth password
     * @param deviceId      device ID
     * @param searchId      search ID
     * @param externalId    external ID
     * @param deviceEui     device EUI
     */
    public void start(String accessToken, String tokenType, String baseUrl,
                     String authClient, String authPassword,
                     String deviceId, String searchId, String externalId, String deviceEui) {

        Intent serviceIntent = new Intent(context, LocationService.class);
        // The extra names are plain literals with no shared constants, so any rename must also be
        // made where the service reads them.
        serviceIntent.putExtra("access_token", accessToken);
        serviceIntent.putExtra("token_type", tokenType);
        serviceIntent.putExtra("s_url", baseUrl);
        serviceIntent.putExtra("s_authcli", authClient);
        serviceIntent.putExtra("s_authpass", authPassword);
        serviceIntent.putExtra("deviceid", deviceId);
        serviceIntent.putExtra("searchid", searchId);
        serviceIntent.putExtra("externalid", externalId);
        serviceIntent.putExtra("devEUI", deviceEui);
        serviceIntent.setAction(LocationService.ACTION_START_FOREGROUND_SERVICE);

        // On API 26 and later this calls startForegroundService, and the service must then call
        // startForeground within the system time limit. On older versions it falls back to
        // startService.
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    /**
     * Stop the LocationService.
     */
    public void stop() {
        // stopService matches by component only, so no extras or action are needed. It has no
        // effect if the service is not running.
        Intent serviceIntent = new Intent(context, LocationService.class);
        context.stopService(serviceIntent);
    }
}
