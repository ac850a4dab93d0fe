/*
 * Builds a routing graph from prepared ingredients. The segments go to the base Router, and the
 * init block then attaches route points to their segments and links every segment to its start and
 * end nodes.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.SegmentStyle
import pl.norririo.treespot.core_framework.router.Router

class NavigationRouter(
    ingredients: RouterIngredients
): Router(ingredients.routeSegments, false) {

    override val nodes: List<RouteNode> = ingredients.routeNodes
    override val styleMap: HashMap<Int, List<SegmentStyle>> = ingredients.styleMap

    init {
        // Attach the route points to their segments and link segments with their end nodes
        val nodeMap = hashMapOf<Int, RouteNode>()
        nodes.forEach { nodeMap.put(it.id, it) }
        // Points whose segment id has no entry in segmentMap are skipped without error.
        ingredients.routePoints.forEach { segmentMap[it.segmentId]?.internalPoints?.add(it)  }
        allSegments.forEach {
            val start = nodeMap.get(it.startNodeId)
            val end = nodeMap.get(it.endNodeId)
            // Shares the same list object rather than copying it.
            it.currentPoints = it.internalPoints
            start?.segments?.add(it)
            end?.segments?.add(it)
            it.startNode = start
            it.endNode = end
        }
    }
}
