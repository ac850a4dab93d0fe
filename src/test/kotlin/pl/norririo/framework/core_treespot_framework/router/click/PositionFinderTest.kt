/*
 * Checks PositionFinder.findClickedSegment on two parallel east-west segments 0.004° of latitude
 * apart, about 445 m. It returns the ids of the segments near the click at the given zoom and the
 * closest point on them. When no segment is close enough, it returns no ids and the click itself.
 */
package pl.norririo.framework.core_treespot_framework.router.click

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

class PositionFinderTest {

    /**
     * Each segment is a straight line at constant latitude from 23.0 to 23.01, with bounds
     * matching its two points.
     */
    private fun segment(id: Int, latitude: Double) = RouteSegment(
        id = id,
        southWest = LatLng(latitude, 23.0),
        northEast = LatLng(latitude, 23.01)
    ).apply { setPoints(listOf(RoutePoint(latitude, 23.0, id = 1), RoutePoint(latitude, 23.01, id = 2))) }

    private val segments = listOf(segment(1, 50.0), segment(2, 50.004))

    @Test
    fun findsTheSegmentNearTheClickAndThePointOnIt() {
        // The click is 0.0003° (about 33 m) from segment 2 and 0.0037° from segment 1; only
        // segment 2 is found, and the click is projected straight onto it at 23.005.
        val info = PositionFinder.findClickedSegment(LatLng(50.0037, 23.005), segments, 15f)

        assertEquals(setOf(2), info.segmentIds.toSet())
        assertEquals(50.004, info.closestPoint.latitude, 1e-9)
        assertEquals(23.005, info.closestPoint.longitude, 1e-9)
    }

    @Test
    fun findsNothingFartherThanTheZoomThreshold() {
        // This click is 0.0015° (about 167 m) from the nearer line, beyond the threshold at zoom
        // 15, so it comes back unchanged.
        val click = LatLng(50.0015, 23.005)

        val info = PositionFinder.findClickedSegment(click, segments, 15f)

        assertTrue(info.segmentIds.isEmpty())
        assertEquals(click, info.closestPoint)
    }
}
