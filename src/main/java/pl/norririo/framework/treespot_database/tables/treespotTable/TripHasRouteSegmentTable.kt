/*
 * Names the trip_has_route_segment table and its columns as qualified constants. Each row pairs a
 * trip id with a route segment id, alongside reverse and sequence columns.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface TripHasRouteSegmentTable {
    companion object {
        const val TABLE_NAME = "trip_has_route_segment"
    }

    interface Columns {
        companion object {
            const val TRIP_ID = "trip_has_route_segment.trip_id"
            const val ROUTE_SEGMENT_ID = "trip_has_route_segment.route_segment_id"
            const val REVERSE = "trip_has_route_segment.reverse"
            const val SEQUENCE = "trip_has_route_segment.sequence"
        }
    }
}
