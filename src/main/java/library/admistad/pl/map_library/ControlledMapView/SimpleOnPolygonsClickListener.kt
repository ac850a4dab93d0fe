/*
 * Passes each click to onClick with all polygons containing the point, by PolyUtil's non-geodesic
 * test, possibly none.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.PolyUtil

abstract class SimpleOnPolygonsClickListener(var allPolygons: List<Polygon>) : OnPolygonsClickListener() {

    override fun checkClick(latLng: LatLng) {
        val hitPolygons = allPolygons.filter { polygon ->
            PolyUtil.containsLocation(latLng, polygon.points, false)
        }.toMutableList()
        onClick(hitPolygons, latLng)
        // The list is emptied once onClick returns, so a kept reference sees it empty.
        hitPolygons.clear()
    }

    abstract fun onClick(polygons: MutableList<Polygon>, hitPoint: LatLng)
}
