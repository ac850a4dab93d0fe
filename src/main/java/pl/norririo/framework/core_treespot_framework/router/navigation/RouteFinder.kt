/*
 * Finds a route between two arbitrary positions on a network of route segments. findRoute weighs
 * the usable segments by length and builds an undirected adjacency map. It inserts start and
 * finish nodes by splitting the nearest segments, runs shortestPath, and turns the segment list
 * into points with toPoints. Every call reuses the edges map and the nodes' distance and previous
 * fields, so calls must not overlap.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import java.util.IdentityHashMap
import java.util.PriorityQueue
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.types.RouteNodeType
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Shortest way over the route graph: segments are edges between their start and end nodes, weighed
 * by the length of their points. Hidden segments and segments without both nodes are left out.
 */
class RouteFinder(private val segments: List<RouteSegment>) {

    // node -> (neighbour, segment leading to it); identity keyed, as split nodes share id -1
    private val edges = IdentityHashMap<RouteNode, MutableList<Pair<RouteNode, RouteSegment>>>()

    /**
     * Splits the segments nearest to start and destination at those points and searches the way
     * between the new nodes. Returns null when the two are not connected.
     */
    fun findRoute(start: LatLngAlt, destination: LatLngAlt): Route? {
        val live = segments.filter { !it.hidden && it.rawPoints.size >= 2 }.toMutableList()
        if (live.isEmpty()) return null
        live.forEach { it.weight = LatLngAlt.calculateLength(it.rawPoints) }
        // Drops the graph of the previous call, including the halves from its splits.
        edges.clear()
        live.forEach { addEdges(it) }
        val split = mutableListOf<RouteSegment>()
        val startNode = splitNearest(live, start, RouteNodeType.START, split)
        // the destination may lie on a half of the segment split for the start
        val destinationNode = splitNearest(live, destination, RouteNodeType.FINISH, split)
        val path = shortestPath(startNode, destinationNode)
        // Runs whether or not a way was found.
        split.forEach { it.middleNode = null }
        return path?.let { Route(toPoints(startNode, it)) }
    }

    private fun addEdges(segment: RouteSegment) {
        val from = segment.startNode ?: return
        val to = segment.endNode ?: return
        // Each segment is stored under both of its nodes, so it can be travelled either way.
        edges.getOrPut(from) { mutableListOf() }.add(to to segment)
        edges.getOrPut(to) { mutableListOf() }.add(from to segment)
    }

    private fun removeEdges(segment: RouteSegment) {
        edges.values.forEach { list -> list.removeAll { it.second === segment } }
    }

    private fun splitNearest(live: MutableList<RouteSegment>, point: LatLngAlt, type: RouteNodeType, split: MutableList<RouteSegment>): RouteNode {
        // live is never empty here: findRoute returns early when it is, and each split replaces
        // one segment with two.
        val nearest = live.minByOrNull { it.distanceToPoint(point) }!!
        val node = nearest.splitInPoint(point)
        node.type = type
        split.add(nearest)
        // the two new halves replace the split segment in the graph
        val halves = node.segments.takeLast(2)
        removeEdges(nearest)
        live.remove(nearest)
        halves.forEach { addEdges(it); live.add(it) }
        return node
    }

    /**
     * Dijkstra over the edges; gives the segments from start to destination in travel order.
     */
    private fun shortestPath(start: RouteNode, destination: RouteNode): List<RouteSegment>? {
        // Resets the search fields of every node in the graph, since earlier calls leave values on
        // shared nodes.
        edges.keys.forEach { it.distance = Double.MAX_VALUE; it.previous = null }
        val reachedBy = IdentityHashMap<RouteNode, RouteSegment>()
        start.distance = 0.0
        val queue = PriorityQueue<Pair<RouteNode, Double>>(compareBy { it.second })
        queue.add(start to 0.0)
        while (queue.isNotEmpty()) {
            val (node, distance) = queue.poll()
            // Stale queue entries are skipped. With A-B 100, B-C 50 and A-C 200, C is queued at
            // 200 and again at 150 via B, and the 200 entry is ignored when polled.
            if (distance > node.distance) continue
            // The destination's distance is final once it is polled, so the search stops there.
            if (node === destination) break
            for ((next, segment) in edges[node] ?: mutableListOf()) {
                val nextDistance = distance + segment.weight
                if (nextDistance < next.distance) {
                    next.distance = nextDistance
                    next.previous = node
                    reachedBy[next] = segment
                    queue.add(next to nextDistance)
                }
            }
        }
        // An unreached destination gives null; a destination that is the start node gives an empty
        // path.
        if (destination !== start && destination.previous == null) return null
        val path = mutableListOf<RouteSegment>()
        var node = destination
        while (node !== start) {
            // Walks back from the destination, inserting at the front so the list runs from start
            // to finish.
            path.add(0, reachedBy[node]!!)
            node = node.previous!!
        }
        return path
    }

    /**
     * Joins the points of the segments, each turned to the travel direction; nodes of more than two
     * segments met on the way become CROSS points.
     */
    private fun toPoints(start: RouteNode, path: List<RouteSegment>): List<RoutePoint> {
        val points = mutableListOf<RoutePoint>()
        var node = start
        for (segment in path) {
            // A segment runs forward when it starts at the node reached so far; otherwise its
            // points are reversed.
            val forward = segment.startNode === node
            // The copies let the CROSS type be set without changing the segment's own points.
            val segmentPoints = (if (forward) segment.rawPoints else segment.rawPoints.reversed()).map { it.copy() }
            if (points.isNotEmpty()) {
                if (node.segments.size > 2) points.last().type = RoutePointType.CROSS
                // The node point ends the previous segment and starts this one, so it is kept
                // once: segments of 3 and 4 points give 6 points.
                points.addAll(segmentPoints.drop(1))
            } else {
                points.addAll(segmentPoints)
            }
            node = (if (forward) segment.endNode else segment.startNode)!!
        }
        return points
    }
}
