/*
 * Finds the PolyLinePairs whose polyline passes within tolerance (meters, as PolyUtil reads it) of
 * a click, non-geodesically. It then computes the snapped click point on a background thread and
 * calls onClick with both on the UI thread.
 */
package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.PolyUtil

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class ComplexOnPolylineClickListener<T>(private val polyLinePairs: List<PolyLinePair<T>>) :
    OnPolylineClickListener() {

    override fun checkClick(latLng: LatLng) {
        val hitPolylines = polyLinePairs.filter { polyLinePair ->
            PolyUtil.isLocationOnPath(latLng, polyLinePair.polyline.points, false, tolerance)
        }.toMutableList()
        val polylines = hitPolylines.map { it.polyline }
        doAsync {
            val clickPoint = computePolylineClickedPoint(polylines, latLng)
            uiThread {
                onClick(hitPolylines, clickPoint)
                // Cleared after onClick returns, so a reference kept by the subclass ends up
                // empty.
                hitPolylines.clear()
            }
        }
    }

    abstract fun onClick(pairs: MutableList<PolyLinePair<T>>, hitPoint: LatLng)

    /**
     * Item and polyline can be reassigned only from within this module.
     */
    class PolyLinePair<T>(item: T, polyline: Polyline) {
        var item: T = item
            internal set
        var polyline: Polyline = polyline
            internal set
    }
}
