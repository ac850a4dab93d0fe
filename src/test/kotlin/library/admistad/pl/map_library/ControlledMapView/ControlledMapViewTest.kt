/*
 * Exercises ControlledMapView's click handling on a map created through getMapAsync. There are
 * weighted map-click actions, a polygon listener, and polyline listeners that match taps within a
 * distance tolerance. Each test builds an activity, attaches the view and idles the main looper
 * until the map is ready. It then places shapes, sets a listener and taps the map through the
 * map's test hooks. Polyline hits are delivered asynchronously and are awaited before the asserts.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import library.admistad.pl.map_library.Clustering.awaitOnMain
import library.admistad.pl.map_library.ControlledMapView.ComplexOnPolylineClickListener.PolyLinePair
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.gms.ShadowMapView
import stubs.gms.standIn

@RunWith(RobolectricTestRunner::class)
class ControlledMapViewTest {

    /**
     * Idling the main looper lets the getMapAsync callback run. Without it the shadow would hold
     * no map to return.
     */
    private fun showMap(): Pair<ControlledMapView, GoogleMap> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mapView = ControlledMapView(activity).also { activity.setContentView(it) }
        mapView.getMapAsync(null)
        shadowOf(Looper.getMainLooper()).idle()
        return mapView to Shadow.extract<ShadowMapView>(mapView).map
    }

    @Test
    fun mapClickRunsActionsLightestFirstUntilOneConsumesAndChecksPolygons() {
        val (mapView, map) = showMap()
        // A one-degree square from (0, 0) to (1, 1). The tap at (0.5, 0.5) lies inside it and the
        // tap at (2, 2) outside.
        val square = map.addPolygon(PolygonOptions().add(LatLng(0.0, 0.0), LatLng(0.0, 1.0), LatLng(1.0, 1.0), LatLng(1.0, 0.0)))
        val hits = mutableListOf<List<Polygon>>()
        // The listener gets the polygons that contain the tap point.
        mapView.polygonsClickListener = object : SimpleOnPolygonsClickListener(listOf(square)) {
            override fun onClick(polygons: MutableList<Polygon>, hitPoint: LatLng) {
                hits += polygons.toList()
            }
        }
        val order = mutableListOf<String>()
        // Actions are registered out of order on purpose, so the run order comes from the weights
        // and not from insertion.
        mapView.addOnMapClickAction({ _, _ -> order += "heavy"; true }, weight = 200)
        mapView.addOnMapClickAction({ _, _ -> order += "heaviest"; true }, weight = 300)
        mapView.addOnMapClickAction({ _, _ -> order += "light"; false }, weight = 50)

        map.standIn.clickMap(LatLng(0.5, 0.5))
        map.standIn.clickMap(LatLng(2.0, 2.0))

        // For each tap, actions run from the lowest weight up. `light` returns false, so `heavy`
        // runs. `heavy` returns true and consumes the click, so `heaviest` never runs. That gives
        // light, heavy for each of the two taps.
        assertEquals(listOf("light", "heavy", "light", "heavy"), order)
        // The polygon listener is called for both taps. On the miss it gets an empty list.
        assertEquals(listOf(listOf(square), listOf()), hits)
    }

    @Test
    fun aTapWithinTheToleranceOfAPolylineReachesItsItemAtThePointOnTheLine() {
        val (mapView, map) = showMap()
        // A three-point line running diagonally, with its middle vertex at (50.01, 23.01).
        val route = map.addPolyline(PolylineOptions().add(LatLng(50.00, 23.00), LatLng(50.01, 23.01), LatLng(50.02, 23.02)))
        val hits = mutableListOf<Pair<List<String>, LatLng>>()
        // PolyLinePair ties an item, here a plain string, to its polyline, so a hit reports the
        // items and not the lines.
        mapView.polylineClickListener = object : ComplexOnPolylineClickListener<String>(listOf(PolyLinePair("trip 5", route))) {
            override fun onClick(pairs: MutableList<PolyLinePair<String>>, hitPoint: LatLng) {
                hits += pairs.map { it.item } to hitPoint
            }
        }

        // 1 km off the line (tolerance 500 m): no hit; 100 m off: the point of the line beside the tap
        map.standIn.clickMap(LatLng(50.0190, 23.0010))
        // This tap lies beside the middle vertex, and the reported hit point is that point of the
        // line, (50.01, 23.01), not the tap itself.
        map.standIn.clickMap(LatLng(50.0105, 23.0095))
        awaitOnMain { hits.isNotEmpty() }

        // Only one call arrives. The first tap, outside the tolerance, does not reach the listener
        // at all.
        assertEquals(listOf("trip 5"), hits.single().first)
        assertEquals(50.01, hits.single().second.latitude, 1e-9)
        assertEquals(23.01, hits.single().second.longitude, 1e-9)
    }

    @Test
    fun aTapWithinTheToleranceOfAnOpenPolylineIsReportedBySimpleListener() {
        val (mapView, map) = showMap()
        val route = map.addPolyline(PolylineOptions().add(LatLng(50.00, 23.00), LatLng(50.01, 23.01), LatLng(50.02, 23.02)))
        val hits = mutableListOf<List<Polyline>>()
        // SimpleOnPolylineClickListener reports the matched Polyline objects themselves.
        mapView.polylineClickListener = object : SimpleOnPolylineClickListener(listOf(route)) {
            override fun onClick(clickedPolylines: List<Polyline>, point: LatLng) {
                hits += clickedPolylines.toList()
            }
        }

        // 100 m off the line, within the 500 m tolerance
        map.standIn.clickMap(LatLng(50.0105, 23.0095))
        awaitOnMain { hits.isNotEmpty() }

        assertEquals(listOf(route), hits.single())
    }
}
