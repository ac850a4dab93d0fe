/*
 * Qualified column names for store_category and store_category_translation, each formed by putting
 * its table name before the column.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface StoreCategoryTable{

    companion object {
        const val TABLE_NAME = "store_category"
    }

    interface Columns{
        companion object {
            const val ID = "$TABLE_NAME.id"
            /**
             * Naming StoreCategoryTable.TABLE_NAME explicitly gives the same "store_category"
             * prefix as the bare TABLE_NAME used on ID, so PARENT_ID is
             * "store_category.parent_id".
             */
            const val PARENT_ID = "${StoreCategoryTable.TABLE_NAME}.parent_id"
            const val SEQUENCE = "${StoreCategoryTable.TABLE_NAME}.sequence"
            const val BACKGROUND_ID = "${StoreCategoryTable.TABLE_NAME}.background_id"
            const val LOGO = "${StoreCategoryTable.TABLE_NAME}.logo"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "store_category_translation"
            /**
             * Here TABLE_NAME is the translation table's own, and these are non-const vals. For
             * example, TITLE is "store_category_translation.title".
             */
            val STORE_CATEGORY_ID = "${TABLE_NAME}.store_category_id"
            val LANG = "${TABLE_NAME}.lang"
            val TITLE = "${TABLE_NAME}.title"
        }
    }
}
