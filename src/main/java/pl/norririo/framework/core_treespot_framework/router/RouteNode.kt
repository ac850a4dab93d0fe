/*
 * A graph node with a position, elevation, type and the segments that touch it, plus a lookup for
 * the lightest visible segment joining it to another node.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.types.RouteNodeType
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class RouteNode(

    position: LatLngAlt? = null,
    elevation: Double = 0.0,
    override val id: Int

) : Entity(id) {

    var position: LatLngAlt? = position
    var distance: Double = 0.0
    var previous: RouteNode? = null
    var elevation = elevation
    var type: RouteNodeType = RouteNodeType.ERROR
    val segments: ArrayList<RouteSegment> = ArrayList()

    // Lightest visible segment connecting this node with the given one
    fun segmentToNode(node: RouteNode, filterable: List<RouteSegment>): RouteSegment? {
        var currentSegment: RouteSegment? = null
        for (it in this.segments){

            if(it.hidden) continue

            // A middle node of the target's type ends the search at once with its own lookup back
            // to this node, ignoring any segment already chosen.
            if(it.middleNode != null && node.type == it.middleNode!!.type){
                return it.middleNode!!.segmentToNode(this, filterable)
            }

            // Only a strictly lighter segment replaces the current one, so for weights 5, 3, 3 the
            // first segment of weight 3 wins.
            if(
                it.endNode?.let { endNode -> endNode.id == node.id } == true
                &&
                (currentSegment == null || it.weight < currentSegment.weight)
            ){
                currentSegment = it
                continue
            }

            // Same test against the start node, so the segment's direction does not matter.
            if(it.startNode?.let { endNode -> endNode.id == node.id } == true
                &&
                (currentSegment == null || it.weight < currentSegment.weight)){
                currentSegment = it
            }
        }
        // Null when no visible segment touches the given node.
        return currentSegment
    }
}
