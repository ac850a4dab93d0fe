/*
 * Holds the SQL names for price groups and their per-language translations as compile-time
 * constants. Each column is written as table.column, so a join over several tables can name it
 * without ambiguity.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable.priceList

interface PriceGroupTable{
    companion object{
        const val TABLE_NAME: String = "price_group"
    }

    interface Columns{
        companion object{
            const val ITEM_ID: String = TABLE_NAME + "." + "item_id"
            const val SEQUENCE: String = TABLE_NAME + "." + "sequence"
            const val REDUCED_PRICES: String = TABLE_NAME + "." + "reduced_prices"
            const val ID: String = TABLE_NAME + "." + "id"
        }
    }

    interface Translation{
        companion object{
            /**
             * This TABLE_NAME shadows the outer one, so the constants below resolve against
             * price_group_translation; for example, NAME is price_group_translation.name.
             */
            const val TABLE_NAME: String = "price_group_translation"
            const val NAME: String = TABLE_NAME + "." + "name"
            const val LANG: String = TABLE_NAME + "." + "lang"
            const val DESCRIPTION: String = TABLE_NAME + "." + "description"
            const val PRICE_GROUP_ID: String = TABLE_NAME + "." + "price_group_id"
        }
    }
}
