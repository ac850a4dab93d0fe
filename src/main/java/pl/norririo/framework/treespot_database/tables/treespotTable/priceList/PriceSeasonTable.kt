/*
 * Gathers constant SQL names for price seasons: the main table, a per-language translation table
 * and a table of start and end dates. Each column is prefixed with its own table's name.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable.priceList

interface PriceSeasonTable{
    companion object{
        const val TABLE_NAME: String = "price_season"
    }

    interface Columns{
        companion object{
            const val ITEM_ID: String = TABLE_NAME + "." + "item_id"
            const val ID: String = TABLE_NAME + "." + "id"
        }
    }

    interface Translation{
        companion object{
            /**
             * This companion's TABLE_NAME shadows the outer one, so PRICE_SEASON_ID here is
             * price_season_translation.price_season_id.
             */
            const val TABLE_NAME: String = "price_season_translation"
            const val NAME: String = TABLE_NAME + "." + "name"
            const val PRICE_SEASON_ID: String = TABLE_NAME + "." + "price_season_id"
            const val LANG: String = TABLE_NAME + "." + "lang"
        }
    }

    interface Date{
        companion object{
            /**
             * The same shadowing applies here, so DATE_START resolves to
             * price_season_date.date_start.
             */
            const val TABLE_NAME: String = "price_season_date"
            const val DATE_END: String = TABLE_NAME + "." + "date_end"
            const val DATE_START: String = TABLE_NAME + "." + "date_start"
            const val PRICE_SEASON_ID: String = TABLE_NAME + "." + "price_season_id"
        }
    }
}
