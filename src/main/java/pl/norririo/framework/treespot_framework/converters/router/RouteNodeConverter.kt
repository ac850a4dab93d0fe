/*
 * Reads a route node's elevation and coordinates from a cursor row into a RouteNode created by id.
 */
package pl.norririo.framework.treespot_framework.converters.router

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.RouteNode
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

open class RouteNodeConverter : ConverterImpl<RouteNode>() {
    override fun getColumns(): List<String> =
        mutableListOf(
            "route_node.elevation",
            "route_node.latitude",
            "route_node.longitude"
        )

    override fun createInstance(id: Int): RouteNode = RouteNode(id = id)

    override fun convert(cursor: Cursor, entity: RouteNode): Int {
        // The coordinates start at 0.0 and keep that value if the block for their index does not
        // run. For example, latitude 0.0 with longitude 21.0 leaves position unchanged.
        var latitude = 0.0
        var longitude = 0.0
        isCorrect(indexes[0]) { entity.elevation = cursor.getDouble(it) }
        isCorrect(indexes[1]) { latitude = cursor.getDouble(it) }
        isCorrect(indexes[2]) { longitude = cursor.getDouble(it) }
        // The position is only set when both coordinates were read as non-zero
        if (latitude != 0.0 && longitude != 0.0) {
            entity.position = BaseLatLngAlt(latitude, longitude)
        }
        // Returns 3, the number of columns in getColumns. Elevation is stored directly on the
        // entity and is not part of the position.
        return 3
    }
}
