/*
 * Names the item table, its columns and its translation table as compile-time string constants, so
 * query code can refer to them by symbol instead of repeating literals. Most column names carry
 * the "item." or "item_translation." prefix. That lets them sit in one query over both tables
 * without clashing on names that could otherwise repeat, such as id or lang.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

internal interface ItemTable {
    companion object {
        const val TABLE_NAME = "item"
    }

    interface Columns {
        companion object {
            const val ID = "item.id"
            const val PARENT_ID = "item.parent_id"
            const val LATITUDE = "item.latitude"
            const val LONGITUDE = "item.longitude"
            const val PHOTO_ID = "photo_id"
            const val POSTAL_CODE = "item.postal_code"
            const val CATEGORY_ID = "item.category_id"
            const val CITY_ID = "item.city_id"
            const val WEIGHT = "item.weight"
            const val DATE_ADD = "item.date_add"
            const val DATE_MODIFY = "item.date_modify"
            const val DATE_EXPIRE = "item.date_expire"
            const val TYPE = "item.type"
            const val ADDRESS = "item.address"
            const val EMAIL = "item.email"
            const val WWW = "item.www"
            const val PHONE = "item.phone"
            const val POST_CITY_ID = "item.post_city_id"
            const val CREATED_BY_USER_ID = "item.created_by_user_id"
            const val OPEN = "open"
            const val RECOMMENDED = "item.recommended"
            const val IS_AUDIOGUIDE = "is_audioguide"
        }
    }

    /**
     * Translation has its own TABLE_NAME, separate from the outer one, and its column names are
     * prefixed with that table's name rather than with item.
     */
    interface Translation {
        companion object {
            const val ITEM_ID = "item_translation.item_id"
            const val TABLE_NAME = "item_translation"
            const val LANG = "item_translation.lang"
            const val NAME = "item_translation.name"
            const val DESCRIPTION = "item_translation.description"
            const val TAGS = "item_translation.tags"
        }
    }
}
