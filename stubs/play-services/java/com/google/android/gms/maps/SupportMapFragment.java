// Stand-in for Google Play services' SupportMapFragment (the maps renderer lives in the Play services app,
// which no machine here has): a fragment that shows no map and hands out one GoogleMap stand-in.
package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /**
     * The stand-in's map is ready at once.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
