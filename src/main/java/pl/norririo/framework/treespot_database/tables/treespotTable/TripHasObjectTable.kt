/*
 * Names the trip_has_object table and its columns as qualified constants, pairing a trip id with
 * an object id and a distance.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface TripHasObjectTable {
    companion object {
        const val TABLE_NAME = "trip_has_object"
    }

    class Columns {
        companion object {
            const val TRIP_ID = "trip_has_object.trip_id"
            const val OBJECT_ID = "trip_has_object.object_id"
            const val DISTANCE = "trip_has_object.distance"
        }
    }
}
