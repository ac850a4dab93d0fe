/*
 * Indexes route segments by id and, unless disabled, stores on each segment the corner points of
 * the box covering its internal points.
 */
package pl.norririo.treespot.core_framework.router

import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle

open class Router(val allSegments: List<RouteSegment>, calculateBounds: Boolean = true) {

    val segmentMap = HashMap<Int, RouteSegment>()
    open val styleMap: Map<Int, List<SegmentStyle>> = mapOf()
    open val nodes = listOf<RouteNode>()

    init {
        // A later segment with a repeated id replaces the earlier one in segmentMap.
        allSegments.map {
            segmentMap.put(it.id, it)
        }


        // LatLngBounds.Builder.build throws when nothing was included, so each segment needs at
        // least one internal point here.
        if (calculateBounds)
            allSegments.forEach { item ->
                val builder = LatLngBounds.Builder()
                item.internalPoints.forEach { point ->
                    builder.include(point.latLong)
                }
                builder.build().let {
                    item.northEast = it.northeast
                    item.southWest = it.southwest
                }
            }
    }

}
