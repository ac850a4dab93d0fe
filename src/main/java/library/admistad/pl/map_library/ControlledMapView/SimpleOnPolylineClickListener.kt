package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.PolyUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class SimpleOnPolylineClickListener(private val allPolylines: List<Polyline>) : OnPolylineClickListener() {
    internal override fun checkClick(latLng: LatLng) {
        // A polyline counts as hit only when the point lies within the inherited tolerance of the
        // path its points trace, as a geodesic-free on-path test.
        var clickedPolylines = allPolylines.filter { polyline ->
            PolyUtil.isLocationOnPath(latLng, (polyline.points), false, tolerance)
        }
        val mutableListPolylines: MutableList<Polyline> = clickedPolylines.toMutableList()
        // The distance search runs on a background thread; onClick and the list clear happen back
        // on the UI thread.
        doAsync {
            val closestPoint = computePolylineClickedPoint(mutableListPolylines, latLng)
            uiThread {
                onClick(mutableListPolylines, closestPoint)
                // The list is emptied after the listener returns, so a listener must not keep the
                // reference it was given.
                mutableListPolylines.clear()
            }
        }
    }

    abstract fun onClick(clickedPolylines: List<Polyline>, point: LatLng)
}
