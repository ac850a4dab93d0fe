/*
 * Holds the SQL names for cities and their per-language names, with Translation.CITY_ID as the
 * column that matches city.id.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable

interface CityTable {
    companion object {
        const val TABLE_NAME = "city"
    }

    interface Columns {
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val REGION_ID = "$TABLE_NAME.region_id"
        }
    }

    interface Translation {
        companion object {
            /**
             * Hides the outer TABLE_NAME here, so LANG becomes city_translation.lang.
             */
            const val TABLE_NAME = "city_translation"
            const val CITY_ID = "$TABLE_NAME.city_id"
            const val LANG = "$TABLE_NAME.lang"
            const val NAME = "$TABLE_NAME.name"
        }
    }
}
