package pl.norririo.framework.core_treespot_framework.router.segment

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.base.MapPoint
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A [RouteSegment] represents a route.
 *
 * @param id The uniq id of the route.
 *
 * @property endNodeId The id of endNode.
 * @property startNodeId The id of startNode.
 * @property startNode The first node of the route.
 * @property middleNode The node between two route segments.
 * @property endNode The last node of a route.
 * @property northEast The point of the route that is the furthest north east.
 * @property southWest The point of the route that is the furthest south west.
 * @property color Route color used to display a route.
 * @property distance The length of the route.
 * @property zoom Used to display a route.
 * @property reversed If the route was built in a reversed direction, this property is true.
 * @property hidden If the route is not available to travel, this property should be true.
 */
data class RouteSegment(
    var endNode: RouteNode? = null,
    var middleNode: RouteNode? = null,
    var startNode: RouteNode? = null,
    override val id: Int,
    var northEast: LatLng? = null,
    var southWest: LatLng? = null,
    var color: Int = 0,
    var distance: Double = 0.0,
    override var zoom: Int = 0,
    var reversed: Boolean = false,

): Entity(id), MapSegment {

    var endNodeId: Int = 0
    var startNodeId: Int = 0
    var weight: Double = 0.0
    internal var internalPoints: MutableList<RoutePoint> = mutableListOf()
    var currentPoints: List<RoutePoint> = mutableListOf()
    val rawPoints: List<RoutePoint>
        get() = internalPoints
    var hidden: Boolean = false

    override val isReversed: Boolean
        get() = reversed

    /**
     * Keeps a private mutable copy for splitting and distance checks, while currentPoints holds
     * the given list itself.
     */
    fun setPoints(list: List<RoutePoint>) {
        internalPoints = list.toMutableList()
        currentPoints = list
    }

    /**
     * A missing corner counts as 0.0, so a segment with neither corner set passes. False only when
     * the north-east corner lies south or west of the south-west corner.
     */
    override fun intersectsCoordinateRegion(): Boolean {
        if (northEast?.longitude ?: 0.0 < southWest?.longitude ?: 0.0 ||
            northEast?.latitude ?: 0.0 < southWest?.latitude ?: 0.0 ||
            southWest?.longitude ?: 0.0 > northEast?.longitude ?: 0.0 ||
            southWest?.latitude ?: 0.0 > northEast?.latitude ?: 0.0) {
            return false
        }
        return true
    }

    /**
     * Returns 0.0 when there is no closest point, for example when the segment has no points.
     */
    fun distanceToPoint(point: LatLngAlt): Double {
        val closest = closestPoint(point)
        return closest?.distanceToPoint(point) ?: 0.0
    }

    private fun closestPoint(point: LatLngAlt): LatLngAlt? {
        return point.closestPointTo(internalPoints)?.point
    }

    /**
     * This method allow to split route in place of the closest point on the route.
     *
     * @param point A point to split the route.
     * @return A middle node of the two new created segments.
     */
    fun splitInPoint(point: LatLngAlt): RouteNode {
        // Needs at least two points. The index returned is the end of the nearest pair, so it is
        // at least 1 and closestIndex - 1 stays in range.
        val closestIndex = closestSubSegmentIndexToPoint(point)
        val pointAtIndex = internalPoints[closestIndex]
        val pointBeforeIndex = internalPoints[closestIndex - 1]
        val dcp = point.closestPointBetween(pointAtIndex, pointBeforeIndex)
        // Negative ids mark nodes and segments created here rather than loaded. r1 and r2 get
        // different ids because equals compares ids only.
        middleNode = RouteNode(id = -1, position = dcp)
        val r1 = RouteSegment(id = -1)
        val r2 = RouteSegment(id = -2)
        r1.startNode = startNode
        r1.endNode = middleNode
        r2.startNode = middleNode
        r2.endNode = endNode
        var routePointB: LatLngAlt? = null

        val dpAlt = RoutePoint(dcp.latitude, dcp.longitude, id = -1)
        // The split point opens r2 and, added after the loop, closes r1. Both halves therefore
        // meet exactly at the new middle node.
        r2.internalPoints.add(dpAlt)
        var d1 = 0.0
        var d2 = 0.0
        for ((index, it) in internalPoints.withIndex()) {
            // Points before the nearest pair's end go to r1, the rest to r2.
            if (index < closestIndex) {
                if (routePointB != null) {
                    d1 += it.distanceToPoint(routePointB)
                }
                r1.internalPoints.add(it)
            }
            if (index >= closestIndex) {
                if (index > closestIndex) {
                    if (routePointB != null) {
                        d2 += it.distanceToPoint(
                            BaseLatLngAlt(
                                latitude = routePointB.latitude,
                                longitude = routePointB.longitude)
                        )
                    }
                }
                r2.internalPoints.add(it)
            }
            routePointB = it
        }
        r1.internalPoints.add(dpAlt)
        // Each half's length adds the stretch from the split point to its side of the nearest
        // pair.
        val r1Dist = d1 + dcp.distanceToPoint(pointBeforeIndex)
        val r2Dist = d2 + dcp.distanceToPoint(pointAtIndex)
        val dis = r1Dist + r2Dist

        var r1DisPer = 0.0
        var r2DisPer = 0.0

        // If both halves have zero length, both shares stay 0.0 and each half gets zero weight.
        if (dis != 0.0) {
            r1DisPer = r1Dist / dis
            r2DisPer = r2Dist / dis
        }
        // Weight is split by length share. For example, weight 10 with lengths 30 and 10 gives 7.5
        // and 2.5.
        r1.weight = weight * r1DisPer
        r2.weight = weight * r2DisPer

        r1.currentPoints = r1.internalPoints
        r2.currentPoints = r2.internalPoints
        // Both halves are registered on the middle node so routing can leave it in either
        // direction.
        middleNode?.segments?.add(r1)
        middleNode?.segments?.add(r2)

        return middleNode!!
    }

    /**
     * Finds the consecutive pair (i-1, i) nearest to the point and returns i. It returns 0 when
     * there are fewer than two points.
     */
    fun closestSubSegmentIndexToPoint(point: LatLngAlt): Int {
        var routePointA: LatLngAlt? = null
        var dis: Double = -1.0

        var index = 0

        var subSegmentIndex = 0
        internalPoints.forEach { routPointB ->
            if (routePointA != null) {
                val pDistance = point.distanceToPointBetween(
                    routPointB,
                    routePointA as LatLngAlt
                )
                // dis starts negative, so the first pair is always accepted.
                if (pDistance < dis || dis < 0) {
                    dis = pDistance
                    subSegmentIndex = index
                }
            }
            routePointA = routPointB
            index++
        }

        return subSegmentIndex
    }

    /**
     * Respects the travel direction. This throws on an empty point list.
     */
    fun getFirstRoutePoint(): RoutePoint {
        return if (isReversed) {
            internalPoints.last()
        } else {
            internalPoints.first()
        }
    }

    fun getLastRoutePoint(): RoutePoint {
        return if (isReversed) {
            internalPoints.first()
        } else {
            internalPoints.last()
        }
    }

    /**
     * Overridden RouteSegment equal() method determine that two route segment objects are
     * the same by just compare id of them.
     */
    override fun equals(other: Any?): Boolean {
        // Identity is the id alone, so segments with the same id compare equal whatever their
        // points or nodes.
        return other is RouteSegment && this.id == other.id
    }

    override fun hashCode(): Int {
        // Hashes the id alone, as equals compares the id alone.
        return id
    }

    override val firstPoint: MapPoint
        get() = getFirstRoutePoint()

    override val lastPoint: MapPoint
        get() = getLastRoutePoint()

    override val points: List<MapPoint>
        get() = currentPoints
}
