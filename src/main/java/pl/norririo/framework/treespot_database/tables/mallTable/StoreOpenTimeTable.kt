/*
 * Qualified column names for the store_open_time table. Its rows point to a store through store_id
 * and carry a weight, a date range, and a start and end column for each of seven numbered days.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

interface StoreOpenTimeTable{

    companion object {
        const val TABLE_NAME = "store_open_time"
    }

    interface Columns{
        companion object {
            const val ID = "$TABLE_NAME.id"
            const val STORE_ID = "$TABLE_NAME.store_id"
            const val WEIGHT = "$TABLE_NAME.weight"
            /**
             * Each day from 1 to 7 has a pair of columns named day_N_start and day_N_end. For
             * example, DAY_3_END is "store_open_time.day_3_end", and all fourteen share the same
             * table prefix.
             */
            const val DAY_1_START = "$TABLE_NAME.day_1_start"
            const val DAY_1_END = "$TABLE_NAME.day_1_end"
            const val DAY_2_START = "$TABLE_NAME.day_2_start"
            const val DAY_2_END = "$TABLE_NAME.day_2_end"
            const val DAY_3_START = "$TABLE_NAME.day_3_start"
            const val DAY_3_END = "$TABLE_NAME.day_3_end"
            const val DAY_4_START = "$TABLE_NAME.day_4_start"
            const val DAY_4_END = "$TABLE_NAME.day_4_end"
            const val DAY_5_START = "$TABLE_NAME.day_5_start"
            const val DAY_5_END = "$TABLE_NAME.day_5_end"
            const val DAY_6_START = "$TABLE_NAME.day_6_start"
            const val DAY_6_END = "$TABLE_NAME.day_6_end"
            const val DAY_7_START = "$TABLE_NAME.day_7_start"
            const val DAY_7_END = "$TABLE_NAME.day_7_end"
            const val DATE_START = "$TABLE_NAME.date_start"
            const val DATE_END = "$TABLE_NAME.date_end"
        }
    }
}
