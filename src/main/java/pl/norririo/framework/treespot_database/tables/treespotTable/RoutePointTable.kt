/*
 * Names the route_point table and its columns as qualified constants. The zoom column also appears
 * in route_segment, so the table prefix keeps the two apart when both tables are in one query.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface RoutePointTable {
    companion object {
        const val TABLE_NAME = "route_point"
    }

    interface Columns {
        companion object {
            const val ID = "route_point.id"
            const val LATITUDE = "route_point.latitude"
            const val LONGITUDE = "route_point.longitude"
            const val ELEVATION = "route_point.elevation"
            const val ROUTE_SEGMENT_ID = "route_point.route_segment_id"
            const val ZOOM = "route_point.zoom"
        }
    }
}
