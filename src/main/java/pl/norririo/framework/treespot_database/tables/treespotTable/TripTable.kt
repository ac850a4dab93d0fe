/*
 * Names the trip table and its columns as qualified constants, covering an item id with duration,
 * distance and difficulty.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface TripTable {
    companion object {
        const val TABLE_NAME = "trip"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "trip.item_id"
            const val DURATION = "trip.duration"
            const val DISTANCE = "trip.distance"
            const val DIFFICULTY = "trip.difficulty"
        }
    }
}
