/*
 * Holds the SQL names for the event table, whose rows carry an item id, an object id and a start
 * and end date.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface EventTable {
    companion object {
        const val TABLE_NAME = "event"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val OBJECT_ID = "$TABLE_NAME.object_id"
            const val DATE_START = "$TABLE_NAME.date_start"
            const val DATE_END = "$TABLE_NAME.date_end"
        }
    }
}
