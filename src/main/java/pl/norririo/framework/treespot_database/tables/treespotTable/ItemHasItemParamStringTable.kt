/*
 * Holds the SQL names for rows that attach a text value to an item under an item parameter id,
 * with a lang column as well.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemHasItemParamStringTable {
    companion object {
        const val TABLE_NAME = "item_has_item_param_string"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val ITEM_PARAM_ID = "$TABLE_NAME.item_param_id"
            const val LANG = "$TABLE_NAME.lang"
            const val VALUE = "$TABLE_NAME.value"
        }
    }
}
