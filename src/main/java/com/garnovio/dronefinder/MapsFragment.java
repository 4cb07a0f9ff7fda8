package com.garnovio.dronefinder;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garnovio.dronefinder.databinding.FragmentMapsBinding;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the map of the active search, draws its areas and gives the phone's last position.
 */
public class MapsFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until the map is ready. Draws requested before that are skipped.
     */
    private GoogleMap mMap;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        return FragmentMapsBinding.inflate(inflater, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        mMap = googleMap;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * polygonData is a JSON array of [lat, lng] pairs. POLYGON and POLYLINE go through every
     * point; CIRCLE and MARKER use the first one, with polygonOther as the radius in metres or the
     * title. Any other type, or data that does not parse, draws nothing.
     */
    public void setDraw(String polygonType, String polygonOther, String polygonData) {
        if (mMap == null) {
            return;
        }
        try {
            List<LatLng> points = new ArrayList<>();
            JSONArray pairs = new JSONArray(polygonData);
            for (int i = 0; i < pairs.length(); i++) {
                JSONArray pair = pairs.getJSONArray(i);
                points.add(new LatLng(pair.getDouble(0), pair.getDouble(1)));
            }

            if ("POLYGON".equals(polygonType)) {
                PolygonOptions options = new PolygonOptions();
                points.forEach(options::add);
                mMap.addPolygon(options);
            } else if ("POLYLINE".equals(polygonType)) {
                PolylineOptions options = new PolylineOptions();
                points.forEach(options::add);
                mMap.addPolyline(options);
            } else if ("CIRCLE".equals(polygonType)) {
                mMap.addCircle(new CircleOptions().center(points.get(0)).radius(Double.parseDouble(polygonOther)));
            } else if ("MARKER".equals(polygonType)) {
                mMap.addMarker(new MarkerOptions().position(points.get(0)).title(polygonOther));
            }
        } catch (JSONException | RuntimeException e) {
            Log.w("MapsFragment", "Dibujo no válido: " + polygonType, e);
        }
    }

    /**
     * Calls back on the main thread with the last known position, or with null when there is none
     * or the request fails.
     */
    public void getCurrentPosition(Consumer<LatLng> callback) {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(location -> callback.accept(location == null ? null : new LatLng(location.getLatitude(), location.getLongitude())))
                .addOnFailureListener(e -> callback.accept(null));
    }
}
