/*
 * Checks RouteSegment geometry and identity. The cases are splitting a segment at a position into
 * two halves joined by a new node, the distance from a position to the segment, equality by id
 * alone, and a GpxSegment built on the same point list starting and ending at the same point
 * objects.
 */
package pl.norririo.framework.core_treespot_framework.router.segment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

class RouteSegmentTest {

    @Test
    fun splitsIntoTwoHalvesMeetingAtTheNearestRoutePoint() {
        val start = RouteNode(id = 1)
        val end = RouteNode(id = 2)
        val segment = RouteSegment(id = 7, startNode = start, endNode = end).apply {
            weight = 40.0
            setPoints(listOf(RoutePoint(50.0, 23.0, id = 1), RoutePoint(50.0, 23.01, id = 2), RoutePoint(50.0, 23.04, id = 3)))
        }

        // The nearest spot on the line lies at longitude 23.02, on the stretch from 23.01 to
        // 23.04; the returned node sits between the halves and holds them in segments.
        val middle = segment.splitInPoint(BaseLatLngAlt(50.001, 23.02))

        val (first, second) = middle.segments
        assertSame(start, first.startNode)
        assertSame(middle, first.endNode)
        assertSame(end, second.endNode)
        // The inserted point at 23.02 closes the first half and opens the second; the first half
        // keeps 23.0 and 23.01 before it, and the second keeps 23.04 after it.
        assertEquals(listOf(23.0, 23.01, 23.02), first.rawPoints.map { it.longitude })
        assertEquals(listOf(23.02, 23.04), second.rawPoints.map { it.longitude })
        // the weight is shared by the length of the halves: 0.02 and 0.02 degree
        assertEquals(20.0, first.weight, 0.01)
        assertEquals(20.0, second.weight, 0.01)
    }

    @Test
    fun distanceToAPointBesideTheSegmentIsTheDistanceToItsNearestPointOnTheSegment() {
        // distanceToPoint gives metres here: 0.001 degree of latitude is about 111.2 m, which is
        // checked to within 0.1.
        val segment = RouteSegment(id = 7).apply {
            setPoints(listOf(RoutePoint(50.0, 23.0, id = 1), RoutePoint(50.0, 23.01, id = 2)))
        }

        // 0.001 degree of latitude north of the middle of the segment
        assertEquals(111.2, segment.distanceToPoint(BaseLatLngAlt(50.001, 23.005)), 0.1)
    }

    @Test
    fun segmentsWithTheSameIdMeetInAHashSetWhateverTheirWeight() {
        // The lookup finds the weighted segment through the id alone, so equals and hashCode leave
        // weight out.
        assertTrue(RouteSegment(id = 7) in hashSetOf(RouteSegment(id = 7).apply { weight = 40.0 }))
    }

    @Test
    fun aGpxTrackStartsAndEndsWhereARouteSegmentOnTheSamePointsDoes() {
        val points = listOf(RoutePoint(50.0, 23.0, id = 1), RoutePoint(50.0, 23.04, id = 2))
        val route = RouteSegment(id = 7).apply { setPoints(points) }
        val track = GpxSegment(id = 7, isReversed = false, zoom = 0, tripId = 1, segmentPoints = points)

        // assertSame demands the very RoutePoint instances of the shared list, not equal copies.
        assertSame(route.firstPoint, track.firstPoint)
        assertSame(route.lastPoint, track.lastPoint)
    }
}
