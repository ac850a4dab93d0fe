/*
 * Holds the SQL names for the table that links one item id to another through item_1 and item_2.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemHasItemTable {
    companion object {
        const val TABLE_NAME = "item_has_item"
    }

    interface Columns {
        companion object {
            const val ITEM_1 = "$TABLE_NAME.item_1"
            const val ITEM_2 = "$TABLE_NAME.item_2"
        }
    }
}
