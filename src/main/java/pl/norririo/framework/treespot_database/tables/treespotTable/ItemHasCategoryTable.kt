/*
 * Holds the SQL names for the table that links an item id to a category id.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemHasCategoryTable {
    companion object {
        const val TABLE_NAME = "item_has_category"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val CATEGORY_ID = "$TABLE_NAME.category_id"
        }
    }
}
