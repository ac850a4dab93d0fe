/*
 * Holds an ordered list of route points and, at construction, marks the first as START and the
 * last as FINISH on the given objects themselves. The secondary constructor first converts map
 * points into route points.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.base.MapPoint

open class Route(
    val points: List<RoutePoint>
) {
    init {
        // first() throws on an empty list; with a single point, the next line overwrites START
        // with FINISH.
        this.points.first().type = RoutePointType.START
        this.points.last().type = RoutePointType.FINISH
    }

    constructor(points: Collection<MapPoint>) : this(points.map {
        RoutePoint(
            latitude = it.latitude,
            longitude = it.longitude,
            elevation = it.elevation,
            zoom = it.zoom,
            id = it.id,
            segmentId = it.segmentId
        )
    })
}
