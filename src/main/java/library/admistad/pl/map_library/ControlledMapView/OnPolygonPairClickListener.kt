/*
 * Hands onClick the items of every PolygonPair whose polygon contains the clicked point, by
 * PolyUtil's non-geodesic test, in list order, along with the point; no hit gives an empty list.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil

abstract class OnPolygonPairClickListener<T>(var polygonPairs: List<PolygonPair<T>>) : OnPolygonsClickListener() {

    override fun checkClick(latLng: LatLng) {
        val hitPolygons = polygonPairs.filter { polygonPair ->
            PolyUtil.containsLocation(latLng, polygonPair.polygon.points, false)
        }.toMutableList()
        val pairs = hitPolygons.map { it.item }
        onClick(pairs, latLng)
        hitPolygons.clear()
    }

    abstract fun onClick(pairs: List<T>, hitPoint: LatLng)
}
