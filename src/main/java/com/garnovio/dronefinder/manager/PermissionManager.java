/*
 * Lists the permissions the app needs, adjusted to the running Android version, and checks them
 * against what the package currently holds. getMissingPermissions and arePermissionsGranted both
 * go through the same single-permission check on the stored context.
 */
package com.garnovio.dronefinder.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private final Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // FOREGROUND_SERVICE_LOCATION exists only from API 34, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions.add(Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        }
        permissions.add(Manifest.permission.FOREGROUND_SERVICE);
        permissions.add(Manifest.permission.VIBRATE);
        // POST_NOTIFICATIONS is a runtime permission only from API 33; on older devices it never
        // appears in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    /**
     * Keeps the order of getRequiredPermissions; an empty result means every required permission
     * is granted.
     */
    public ArrayList<String> getMissingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Checks every entry without stopping early; an empty list yields true.
     */
    public boolean arePermissionsGranted(List<String> permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                granted = false;
            }
        }
        return granted;
    }

    private boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
