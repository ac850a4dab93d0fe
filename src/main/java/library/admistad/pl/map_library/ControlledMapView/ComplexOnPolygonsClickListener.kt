/*
 * Passes each map click to onClick with the PolygonPairs whose polygon contains it, by PolyUtil's
 * non-geodesic test; the list may be empty.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

abstract class ComplexOnPolygonsClickListener<T>(var polygonPairs: List<PolygonPair<T>>) : OnPolygonsClickListener() {

    override fun checkClick(latLng: LatLng) {
        val hitPolygons = polygonPairs.filter { polygonPair ->
            PolyUtil.containsLocation(latLng, polygonPair.polygon.points, false)
        }.toMutableList()
        onClick(hitPolygons, latLng)
        // A subclass keeping this list finds it emptied.
        hitPolygons.clear()
    }

    abstract fun onClick(pairs: MutableList<PolygonPair<T>>, hitPoint: LatLng)
}
