// Stand-in for Google Play services' GoogleMap: it draws nothing, keeps the options of each shape added, in
// order, and clear() drops them. getShapes() is the stand-in's own, so that a run can see what the map holds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final List<Object> shapes = new ArrayList<>();

    GoogleMap() {
    }

    public void clear() {
        shapes.clear();
    }

    public void addPolygon(PolygonOptions options) {
        shapes.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        shapes.add(options);
    }

    public void addCircle(CircleOptions options) {
        shapes.add(options);
    }

    public void addMarker(MarkerOptions options) {
        shapes.add(options);
    }

    public List<Object> getShapes() {
        return Collections.unmodifiableList(shapes);
    }
}
