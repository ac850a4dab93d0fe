package library.admistad.pl.map_library.ControlledMapView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline

import kotlin.math.pow

abstract class OnPolylineClickListener {

    /**
     * Path tolerance in meters for the hit test.
     */
    var tolerance = 500.0

    internal abstract fun checkClick(latLng: LatLng)

    // Projects latLng onto the line through the two nearest points found on the first clicked polyline.
    internal fun computePolylineClickedPoint(clickedPolylines: List<Polyline>, latLng: LatLng): LatLng {
        val dx: Double
        val dy: Double
        // Throws if the list is empty; only the first polyline is used.
        val points = clickedPolylines[0].points
        var secondClosest = LatLng(0.0, 0.0)
        var closest = LatLng(0.0, 0.0)
        // Starting at 999 degrees, the first vertex always becomes closest. secondClosest is the
        // second nearest vertex; a polyline with one vertex returns that vertex.
        var closestDistance = 999.0
        var secondClosestDistance = 999.0
        points.forEach {
            val distance = getTwoPointsDistance(latLng, it)
            if (distance < closestDistance) {
                secondClosest = closest
                secondClosestDistance = closestDistance
                closest = it
                closestDistance = distance
            } else if (distance < secondClosestDistance) {
                secondClosest = it
                secondClosestDistance = distance
            }
        }
        if (points.size == 1) return closest
        dx = closest.latitude - secondClosest.latitude
        dy = closest.longitude - secondClosest.longitude
        // Equal longitudes make dy zero and the slope infinite; equal latitudes make aStar zero,
        // so a below is infinite.
        val aStar = dx / dy
        val bStar = closest.latitude - aStar * closest.longitude
        val a = -1 / aStar
        // This intersects the line with its perpendicular through the tap. For example, with
        // points (0,0) and (1,1) and a tap at lat 0, lng 1: aStar=1, bStar=0, a=-1, x=0.5, giving
        // (0.5,0.5).
        val x = (latLng.latitude - latLng.longitude * a - bStar) / (aStar - a)
        val y = aStar * x + bStar
        return LatLng(y, x)
    }

    private fun getTwoPointsDistance(latLng: LatLng, it: LatLng): Double {
        return Math.sqrt((latLng.latitude - it.latitude).pow(2) + (latLng.longitude - it.longitude).pow(2))
    }
}
