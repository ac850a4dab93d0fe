/*
 * Names the route_node table and its columns as table-qualified constants, covering an id with
 * latitude, longitude and elevation.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface RouteNodeTable {
    companion object {
        const val TABLE_NAME = "route_node"
    }

    interface Columns {
        companion object {
            const val ID = "route_node.id"
            const val LATITUDE = "route_node.latitude"
            const val LONGITUDE = "route_node.longitude"
            const val ELEVATION = "route_node.elevation"
        }
    }
}
