/*
 * Checks RouteFinder on small hand-built graphs of RouteSegment and RouteNode. A route is searched
 * between two free positions lying on segments and comes back as points typed START, CROSS and
 * FINISH, or null when no path joins them. The helpers link nodes and segments both ways, so the
 * finder can walk from a node to every segment touching it. Positions are compared within a metre,
 * because the route's ends are points cut from inside a segment rather than its stored vertices.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class RouteFinderTest {

    /**
     * Gives every RoutePoint a fresh id across all segments of a test. JUnit makes a new instance
     * for each test, so it starts at zero each time.
     */
    private var pointId = 0

    private fun node(id: Int, lat: Double, lng: Double) = RouteNode(BaseLatLngAlt(lat, lng), id = id)

    /** A segment linked with its nodes the way NavigationRouter links them. */
    private fun segment(id: Int, from: RouteNode?, to: RouteNode?, vararg latLngs: Pair<Double, Double>) =
        RouteSegment(id = id).apply {
            startNode = from
            endNode = to
            setPoints(latLngs.map { RoutePoint(it.first, it.second, id = pointId++, segmentId = id) })
            from?.segments?.add(this)
            to?.segments?.add(this)
        }

    /**
     * True when the point is under one metre away; distanceToPoint measures in metres, as the
     * 111.2 m expectation in RouteSegmentTest shows.
     */
    private fun LatLngAlt.near(lat: Double, lng: Double) = distanceToPoint(BaseLatLngAlt(lat, lng)) < 1.0

    @Test
    fun findsTheShortestWayBetweenTwoPoints() {
        val a = node(1, 50.0, 23.0)
        val b = node(2, 50.0, 23.01)
        val c = node(3, 50.01, 23.01)
        val d = node(4, 50.0, 23.02)
        val e = node(5, 50.005, 23.01)
        // Going a-b-d along latitude 50 covers 0.02 degree of longitude, while the detour a-c-d
        // climbs to 50.01 and is longer, so the shortest route must skip c. Node b touches
        // segments 1, 2 and 5.
        val segments = listOf(
            segment(1, a, b, 50.0 to 23.0, 50.0 to 23.01),
            segment(2, b, d, 50.0 to 23.01, 50.0 to 23.02),
            // detour through c
            segment(3, a, c, 50.0 to 23.0, 50.01 to 23.01),
            segment(4, c, d, 50.01 to 23.01, 50.0 to 23.02),
            // a spur makes b a crossroads
            segment(5, b, e, 50.0 to 23.01, 50.005 to 23.01)
        )

        val route = RouteFinder(segments).findRoute(BaseLatLngAlt(50.0, 23.001), BaseLatLngAlt(50.0, 23.019))

        assertNotNull(route)
        val points = route!!.points
        assertTrue(points.first().near(50.0, 23.001))
        assertTrue(points.last().near(50.0, 23.019))
        assertTrue(points.none { it.near(50.01, 23.01) })
        assertEquals(RoutePointType.START, points.first().type)
        assertEquals(RoutePointType.FINISH, points.last().type)
        // b lies on three segments, so its route point is typed as a crossroads even though the
        // route passes straight through it.
        assertEquals(RoutePointType.CROSS, points.single { it.near(50.0, 23.01) }.type)
        // 0.018 degree of longitude at latitude 50 is about 1287 m
        assertEquals(1287.0, LatLngAlt.calculateLength(points), 5.0)
    }

    @Test
    fun findsTheWayOnOneSegmentAgainstItsDirection() {
        // With null nodes the segment stands alone, and the route has to be cut from its inside.
        val segments = listOf(segment(1, null, null, 50.0 to 23.0, 50.0 to 23.01, 50.0 to 23.02))

        val route = RouteFinder(segments).findRoute(BaseLatLngAlt(50.0, 23.015), BaseLatLngAlt(50.0, 23.005))

        val points = route!!.points
        assertTrue(points.first().near(50.0, 23.015))
        // Walking from 23.015 back to 23.005 passes the stored vertex at 23.01, which the route
        // keeps between the two cut ends, in the reverse of the segment's order.
        assertTrue(points[1].near(50.0, 23.01))
        assertTrue(points.last().near(50.0, 23.005))
    }

    @Test
    fun givesNoRouteBetweenUnconnectedSegments() {
        val segments = listOf(
            segment(1, node(1, 50.0, 23.0), node(2, 50.0, 23.01), 50.0 to 23.0, 50.0 to 23.01),
            segment(2, node(3, 50.1, 23.0), node(4, 50.1, 23.01), 50.1 to 23.0, 50.1 to 23.01)
        )

        // The two segments are 0.1 degree of latitude apart and share no node, so findRoute
        // returns null rather than a partial route.
        assertNull(RouteFinder(segments).findRoute(BaseLatLngAlt(50.0, 23.005), BaseLatLngAlt(50.1, 23.005)))
    }
}
