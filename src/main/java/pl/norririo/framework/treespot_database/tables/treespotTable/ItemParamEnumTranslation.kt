/*
 * Holds the SQL names for enum parameter translations; here the translation table is the top-level
 * TABLE_NAME, not a nested Translation.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface ItemParamEnumTranslation {
    companion object {
        const val TABLE_NAME = "item_param_enum_translation"
    }

    interface Columns {
        companion object {
            const val ITEM_PARAM_ENUM_ID = "$TABLE_NAME.item_param_enum_id"
            const val LANG = "$TABLE_NAME.lang"
            const val NAME = "$TABLE_NAME.name"
        }
    }
}
