/*
 * Holds the SQL table and column names that pair a show item with a venue item and a time, each
 * qualified as venue_show_time.column.
 */
package pl.norririo.framework.treespot_database.tables.repertoireTable

interface VenueShowTimeTable {
    companion object {
        const val TABLE_NAME = "venue_show_time"
    }

    interface Columns {
        companion object {
            const val SHOW_ITEM_ID = "$TABLE_NAME.show_item_id"
            const val VENUE_ITEM_ID = "$TABLE_NAME.venue_item_id"
            const val TIME = "$TABLE_NAME.time"
        }
    }
}
