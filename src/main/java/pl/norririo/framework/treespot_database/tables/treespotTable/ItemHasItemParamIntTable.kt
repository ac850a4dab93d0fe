/*
 * Holds the SQL names for rows that attach an integer value to an item under an item parameter id.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemHasItemParamIntTable {
    companion object {
        const val TABLE_NAME = "item_has_item_param_int"
    }

    interface Columns {
        companion object {
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val ITEM_PARAM_ID = "$TABLE_NAME.item_param_id"
            const val VALUE = "$TABLE_NAME.value"
        }
    }
}
