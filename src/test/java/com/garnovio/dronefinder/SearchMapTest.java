/*
 * After login, checks that the registered device's first search is selected with its persons, that
 * its areas reach the map as a polygon, a polyline, a circle and a marker in that order, and that
 * the location service is started for that search. Choosing the other search must replace all of
 * these. An empty searches answer must clear both lists and stop the service. MapsFragment.setDraw
 * must add no shape for an unknown type or bad data.
 */
package com.garnovio.dronefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.garnovio.dronefinder.lib.LocationService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.List;

/** J6: the device's searches, their persons and the areas drawn on the map. */
public class SearchMapTest extends AppTest {

    /**
     * The text of a dropdown field, which is its current choice.
     */
    static String text(MainActivity main, int id) {
        return ((AutoCompleteTextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the dropdown's adapter is already set.
     */
    static int entries(MainActivity main, int id) {
        return ((AutoCompleteTextView) main.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void theFirstSearchIsShownWithItsPersonsAndAreas() throws Exception {
        MainActivity main = loggedIn();
        assertEquals("Sierra Norte - senderista", text(main, R.id.tieSearch));
        assertEquals(2, entries(main, R.id.tieSearch));
        assertEquals("Ana García", text(main, R.id.tiePerson));
        assertEquals(2, entries(main, R.id.tiePerson));

        // Shapes are kept in the order they were drawn, so indexes 0 to 3 pin the polygon,
        // polyline, circle and marker.
        List<Object> shapes = map(main).getShapes();
        assertEquals(4, shapes.size());
        PolygonOptions polygon = (PolygonOptions) shapes.get(0);
        assertEquals(4, polygon.getPoints().size());
        // Only single points are checked, and the 1e-9 tolerance just absorbs double rounding.
        assertEquals(40.92, polygon.getPoints().get(1).latitude, 1e-9);
        assertEquals(-3.97, polygon.getPoints().get(2).longitude, 1e-9);
        assertEquals(2, ((PolylineOptions) shapes.get(1)).getPoints().size());
        CircleOptions circle = (CircleOptions) shapes.get(2);
        assertEquals(500, circle.getRadius(), 1e-9);
        assertEquals(40.91, circle.getCenter().latitude, 1e-9);
        MarkerOptions marker = (MarkerOptions) shapes.get(3);
        assertEquals("Puesto de mando", marker.getTitle());
        assertEquals(-3.995, marker.getPosition().longitude, 1e-9);

        // The first started service is the tracking service, carrying the selected search's id.
        Intent tracking = shadowOf(host.app).getNextStartedService();
        assertEquals(LocationService.class.getName(), tracking.getComponent().getClassName());
        assertEquals("search-1", tracking.getStringExtra("searchid"));
    }

    @Test
    public void choosingTheOtherSearchReplacesPersonsAreasAndTracking() throws Exception {
        MainActivity main = loggedIn();
        // Clears the services started at login, so the next one found is the one started by the
        // switch.
        shadowOf(host.app).clearStartedServices();
        pick(main, R.id.tieSearch, 1);

        assertEquals("Pedro Ruiz", text(main, R.id.tiePerson));
        List<Object> shapes = map(main).getShapes();
        assertEquals(4, shapes.size());
        assertEquals(3, ((PolygonOptions) shapes.get(0)).getPoints().size());
        assertEquals("Embarcadero", ((MarkerOptions) shapes.get(3)).getTitle());
        assertEquals("search-2", shadowOf(host.app).getNextStartedService().getStringExtra("searchid"));
    }

    @Test
    public void anEmptyAnswerClearsTheListsAndStopsTracking() throws Exception {
        MainActivity main = loggedIn();
        // Empties the device's searches before the forced reload.
        host.server.edit(data -> data.add("DAS_DEVICEZONE_SET", new JsonArray()));
        main.getMapDasSearch();
        until("lists cleared", () -> entries(main, R.id.tieSearch) == 0);
        assertEquals(0, entries(main, R.id.tiePerson));
        assertEquals("", text(main, R.id.tieSearch));
        // An empty answer stops tracking by stopping the location service.
        assertEquals(LocationService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void drawsOfAnotherTypeOrWithBadDataAddNothing() throws Exception {
        MainActivity main = loggedIn();
        MapsFragment maps = (MapsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fcv_map);
        GoogleMap map = map(main);
        // Clears what login drew, so any shape counted afterwards came from these setDraw calls.
        maps.clearMap();
        // Each call is a separate reject case: an unknown type, coordinates that are not JSON, a
        // circle whose radius is not a number, and a marker with no point.
        maps.setDraw("RECTANGLE", "", "[[1, 2], [3, 4]]");
        maps.setDraw("POLYGON", "", "not json");
        maps.setDraw("CIRCLE", "wide", "[[1, 2]]");
        maps.setDraw("MARKER", "Sin punto", "[]");
        assertTrue(map.getShapes().isEmpty());
    }
}
