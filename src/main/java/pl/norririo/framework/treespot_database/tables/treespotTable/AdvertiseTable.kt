/*
 * Holds the SQL names for the advertise table and its per-language translation table as
 * compile-time strings in table.column form, so they can be joined and selected without clashing
 * with same-named columns such as id or type elsewhere. Each nested object builds its names from
 * the TABLE_NAME nearest to it.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface AdvertiseTable {
    companion object {
        const val TABLE_NAME = "advertise"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val USER_ID = "$TABLE_NAME.user_id"
            const val ITEM_ID = "$TABLE_NAME.item_id"
            const val TYPE = "$TABLE_NAME.type"
            const val PHOTO = "$TABLE_NAME.photo"
            const val DATE_START = "$TABLE_NAME.date_start"
            const val DATE_END = "$TABLE_NAME.date_end"
            const val RECOMMENDED = "$TABLE_NAME.recommended"
            const val DISPLAY_ON_TRIPS = "$TABLE_NAME.display_on_trips"
            const val LATITUDE = "$TABLE_NAME.latitude"
            const val LONGITUDE = "$TABLE_NAME.longitude"
            const val RADIUS = "$TABLE_NAME.radius"
        }
    }

    interface Translation {
        companion object {
            /**
             * Hides the outer TABLE_NAME within Translation, so ADVERTISE_ID becomes
             * advertise_translation.advertise_id and not advertise.advertise_id.
             */
            const val TABLE_NAME = "advertise_translation"
            const val ADVERTISE_ID = "$TABLE_NAME.advertise_id"
            const val LANG = "$TABLE_NAME.lang"
            const val TITLE = "$TABLE_NAME.title"
            const val DESCRIPTION = "$TABLE_NAME.description"
        }
    }
}
