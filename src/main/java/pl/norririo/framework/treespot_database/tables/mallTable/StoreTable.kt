/*
 * Qualified column names for the store table and its store_translation table, each built by
 * putting the table name in scope before the column.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface StoreTable{

    companion object {
        const val TABLE_NAME = "store"
    }

    interface Columns{
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val CODE = "$TABLE_NAME.code"
            const val ADDRESS = "$TABLE_NAME.address"
            const val EMAIL = "$TABLE_NAME.email"
            const val LEVEL = "$TABLE_NAME.level"
            const val LOGO = "$TABLE_NAME.logo"
            const val LOGO_APP = "$TABLE_NAME.logo_app"
            const val PHONE = "$TABLE_NAME.phone"
            const val THUMB_ID = "$TABLE_NAME.thumb_id"
            /**
             * The constant name differs from the column it names: WWW is "store.website".
             */
            const val WWW = "$TABLE_NAME.website"
            /**
             * SUNDAY_OPENED and HAS_PROMOTIONS carry no table prefix, so they are the bare strings
             * "sunday_opened" and "has_promotions".
             */
            const val SUNDAY_OPENED = "sunday_opened"
            const val HAS_PROMOTIONS = "has_promotions"
        }
    }

    interface Translation {
        companion object {
            /**
             * This TABLE_NAME shadows the outer "store", so STORE_ID here is
             * "store_translation.store_id", which is not the store table's own column.
             */
            const val TABLE_NAME = "store_translation"
            const val STORE_ID = "${TABLE_NAME}.store_id"
            const val LANG = "${TABLE_NAME}.lang"
            const val NAME = "${TABLE_NAME}.name"
            const val DESCRIPTION = "${TABLE_NAME}.description"
            const val KEYWORDS = "${TABLE_NAME}.keywords"
        }
    }
}
