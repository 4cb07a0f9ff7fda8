// Stand-in for Google Play services' LocationCallback: receives the fixes of FusedLocationProviderClient.
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public abstract class LocationCallback {

    public void onLocationResult(@NonNull LocationResult locationResult) {
    }
}
