/*
 * Names the route_segment table and its columns as table-qualified string constants, so they stay
 * distinct from same-named columns such as distance or zoom in other tables.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface RouteSegmentTable {
    companion object {
        const val TABLE_NAME = "route_segment"
    }

    interface Columns {
        companion object {
            const val ID = "route_segment.id"
            const val COLOR = "route_segment.color"
            /**
             * The columns from here come in pairs: start and end node ids, then a minimum and
             * maximum for latitude and for longitude.
             */
            const val NODE_START_ID = "route_segment.node_start_id"
            const val NODE_END_ID = "route_segment.node_end_id"
            const val DISTANCE = "route_segment.distance"
            const val MIN_LATITUDE = "route_segment.min_latitude"
            const val MAX_LATITUDE = "route_segment.max_latitude"
            const val MIN_LONGITUDE = "route_segment.min_longitude"
            const val MAX_LONGITUDE = "route_segment.max_longitude"
            const val ZOOM = "route_segment.zoom"
        }
    }
}
