/*
 * Checks the linking that NavigationRouter does when built from RouterIngredients, and the
 * bounding boxes that Router gives segments. Both work by changing the objects passed in, so the
 * tests inspect the segments and nodes afterwards.
 */
package pl.norririo.framework.core_treespot_framework.router

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.treespot.core_framework.router.Router

class NavigationRouterTest {

    @Test
    fun attachesPointsToTheirSegmentsAndSegmentsToTheirNodes() {
        val start = RouteNode(id = 1)
        val end = RouteNode(id = 2)
        val segment = RouteSegment(id = 10).apply { startNodeId = 1; endNodeId = 2 }
        // Point 3 names segment 99, which is not in the list, and must not end up on segment 10.
        val points = listOf(RoutePoint(50.0, 23.0, id = 1, segmentId = 10), RoutePoint(50.1, 23.1, id = 2, segmentId = 10), RoutePoint(0.0, 0.0, id = 3, segmentId = 99))

        // The constructor alone does the linking: points by segmentId, nodes by startNodeId and
        // endNodeId, and each node's segments list.
        NavigationRouter(RouterIngredients(points, listOf(start, end), listOf(segment), hashMapOf()))

        assertEquals(points.take(2), segment.points)
        // The same node instances are expected, not equal copies.
        assertSame(start, segment.startNode)
        assertSame(end, segment.endNode)
        assertEquals(listOf(segment), start.segments)
        assertEquals(listOf(segment), end.segments)
    }

    @Test
    fun boundsEverySegmentByItsPoints() {
        val segment = RouteSegment(id = 1).apply {
            setPoints(listOf(RoutePoint(50.2, 23.0, id = 1), RoutePoint(50.0, 23.3, id = 2), RoutePoint(50.1, 23.1, id = 3)))
        }

        Router(listOf(segment))

        // The southwest corner takes the least latitude and longitude over the points (50.0, 23.0)
        // and the northeast corner the greatest (50.2, 23.3), though no single point holds either
        // corner.
        assertEquals(50.0, segment.southWest!!.latitude, 1e-9)
        assertEquals(23.0, segment.southWest!!.longitude, 1e-9)
        assertEquals(50.2, segment.northEast!!.latitude, 1e-9)
        assertEquals(23.3, segment.northEast!!.longitude, 1e-9)
    }
}
