// Stand-in for Google Play services' LocationServices (the fused location provider lives in the Play
// services app, which no machine here has): hands out a client backed by android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
