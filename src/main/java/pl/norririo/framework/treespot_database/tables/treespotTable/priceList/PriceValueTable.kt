/*
 * Names the price_value table and its columns as dot-qualified constants, with normal and reduced
 * values beside price_season_id and price_id; NORMAL_VALUE, for example, is
 * price_value.normal_value.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable.priceList

interface PriceValueTable{
    companion object{
        const val TABLE_NAME: String = "price_value"
    }

    interface Columns{
        companion object{
            const val NORMAL_VALUE: String = TABLE_NAME + "." + "normal_value"
            const val PRICE_SEASON_ID: String = TABLE_NAME + "." + "price_season_id"
            const val REDUCED_VALUE: String = TABLE_NAME + "." + "reduced_value"
            const val PRICE_ID: String = TABLE_NAME + "." + "price_id"
        }
    }
}
