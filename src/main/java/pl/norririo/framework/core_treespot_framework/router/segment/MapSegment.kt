/*
 * Declares what a map segment exposes: id, zoom, direction flag, points, both endpoints and a
 * region-intersection check.
 */
package pl.norririo.framework.core_treespot_framework.router.segment

import pl.norririo.framework.core_treespot_framework.router.base.MapPoint

interface MapSegment {
    val id: Int
    val zoom: Int
    val isReversed: Boolean
    val firstPoint: MapPoint
    val lastPoint: MapPoint
    fun intersectsCoordinateRegion(): Boolean
    val points: List<MapPoint>
}
