/*
 * Bundles route points, nodes and segments, plus segment style lists keyed by integer, into one
 * holder.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle

class RouterIngredients(val routePoints: List<RoutePoint>, val routeNodes: List<RouteNode>, val routeSegments: List<RouteSegment>, val styleMap: HashMap<Int, List<SegmentStyle>>)
