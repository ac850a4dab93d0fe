/*
 * Hit-tests map clicks against route segments and finds the internal point nearest to a position.
 * findClickedSegment skips hidden segments, keeps those whose bounding box, widened by
 * clickedMargin, contains the click, and projects the click onto each consecutive pair of current
 * points with findClosestPoint. A hit is kept only while its distance beats a zoom-dependent
 * threshold. Distances are plain Euclidean values in degrees, not meters. clickedMargin is only
 * read here.
 */
package pl.norririo.framework.core_treespot_framework.router.click

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import kotlin.math.max
import kotlin.math.sqrt

object PositionFinder {

    // Margin added around a segment's bounding box when testing a click
    private var clickedMargin = .01

    // Linear interpolation of the click distance threshold over zoom, bounded below
    private val calculateMinDistance: (Float) -> Double = { x: Float ->
        max(x * -0.010666666666666666 + 0.14666666666666667, .001)
    }

    /**
     * Callers may pass another zoom-to-threshold mapping; by default calculateMinDistance is used.
     */
    private fun recalculateClickedMargin(zoom: Float, interpolator: (input: Float) -> Double = calculateMinDistance): Double =
        interpolator(zoom)

    fun findClickedSegment(point: LatLng, segments: List<RouteSegment>, zoom: Float): ClickedInfo {
        // Only points closer than the zoom-dependent threshold count as a click
        var minDistance: Double = recalculateClickedMargin(zoom)
        var closestPoint = point
        var segmentsList = mutableListOf<Int>()
        // A missing corner is read as 0.0, so the box test then runs against the equator or prime
        // meridian.
        segments.filter { !it.hidden }.forEach { segment ->
            if (point.longitude >= (segment.southWest?.longitude ?: 0.0) - clickedMargin &&
                point.longitude <= (segment.northEast?.longitude ?: 0.0) + clickedMargin &&
                point.latitude <= (segment.northEast?.latitude ?: 0.0) + clickedMargin &&
                point.latitude >= (segment.southWest?.latitude ?: 0.0) - clickedMargin
            ) {
                // Tracks the smallest distance seen in this segment, so only pairs that improve on
                // it are tested against the threshold.
                var prevDistance = Double.MAX_VALUE
                // Segments with fewer than two current points form no pairs and never match.
                for (j in 1 until segment.currentPoints.size) {
                    val point1 = segment.currentPoints[j - 1]
                    val point2 = segment.currentPoints[j]

                    val p1 = LatLng(point1.latitude, point1.longitude)
                    val p2 = LatLng(point2.latitude, point2.longitude)

                    val ruler = findClosestPoint(p1, p2, point)
                    val vectorLatitude = ruler.latitude - point.latitude
                    val vectorLongitude = ruler.longitude - point.longitude
                    val distance = sqrt(vectorLatitude * vectorLatitude + vectorLongitude * vectorLongitude)
                    if (prevDistance > distance) {
                        if (distance < minDistance) {
                            minDistance = distance
                            closestPoint = ruler
                            segmentsList.clear()
                            segmentsList.add(segment.id)
                        }
                        // A segment whose distance exactly ties the current minimum adds its id
                        // next to those already listed.
                        if (distance == minDistance) {
                            segmentsList.add(segment.id)
                        }
                        prevDistance = distance
                    }
                }
            }
        }
        // With no hit, the list is empty and closestPoint is the click itself.
        return ClickedInfo(segmentsList, closestPoint)
    }

    /**
     * Scans all internal points, hidden segments included; the first point of an equal-distance
     * tie wins, and with no points the result is (0, 0).
     */
    fun findNearestPoint(point: LatLngAlt, segments: List<RouteSegment>): LatLngAlt {
        var minDistance: Double = Double.MAX_VALUE
        var closestPoint: LatLngAlt = BaseLatLngAlt(0.0, 0.0)
        segments.forEach { segment ->
            segment.internalPoints.forEach { internalPoint ->
                val internalPointLatLngAlt: LatLngAlt = internalPoint
                val distance = point.distanceToPoint(internalPointLatLngAlt)
                if (distance < minDistance) {
                    minDistance = distance
                    closestPoint = internalPointLatLngAlt
                }
            }
        }
        return closestPoint
    }

    /**
     * Projects p3 onto segment p1-p2 and clamps it. Example: p1=(0,0), p2=(2,0), p3=(1,5) gives
     * t=2/4=0.5 and (1,0), while p3=(3,1) gives t=1.5 and returns p2.
     */
    private fun findClosestPoint(p1: LatLng, p2: LatLng, p3: LatLng): LatLng {
        val deltaX = p2.latitude - p1.latitude
        val deltaY = p2.longitude - p1.longitude
        // A zero-length pair would divide by zero below, so p1 is returned.
        if (deltaX == 0.0 && deltaY == 0.0) {
            return p1
        }
        val t = ((p3.latitude - p1.latitude) * deltaX + (p3.longitude - p1.longitude) * deltaY) /
                (deltaX * deltaX + deltaY * deltaY)
        return when {
            t < 0 -> p1
            t > 1 -> p2
            else -> LatLng(p1.latitude + t * deltaX, p1.longitude + t * deltaY)
        }
    }

}
