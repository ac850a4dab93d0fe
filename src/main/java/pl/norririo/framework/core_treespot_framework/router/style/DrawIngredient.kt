/*
 * Bundles the route segments to draw; the Navigation variant also carries style lists keyed by
 * segment id and flattens them into color arrays under the same keys.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

abstract class DrawIngredient private constructor(
    val segments: List<RouteSegment>,
) {
    class Basic(
        segments: List<RouteSegment>,
    ) : DrawIngredient(
        segments = segments
    )

    class Navigation(
        segments: List<RouteSegment>,
        val segmentStyleMap: Map<Int, List<SegmentStyle>>,
    ) : DrawIngredient(
        segments = segments
    ) {

        fun getColorMap(): Map<Int, IntArray> {
            // Each array follows its style list's order, so a segment with two styles maps to a
            // two-element color array.
            return segmentStyleMap.mapValues {
                it.value.map { segmentStyle ->
                    segmentStyle.color
                }.toIntArray()
            }
        }
    }
}
