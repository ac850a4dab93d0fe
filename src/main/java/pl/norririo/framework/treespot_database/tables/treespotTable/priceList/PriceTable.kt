/*
 * Keeps the constant SQL names for price rows and their translations. Columns builds each name
 * from the outer TABLE_NAME, so ID is price.id.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable.priceList

interface PriceTable{
    companion object{
        const val TABLE_NAME: String = "price"
    }

    interface Columns{
        companion object{
            const val SEQUENCE: String = TABLE_NAME + "." + "sequence"
            const val PRICE_GROUP_ID: String = TABLE_NAME + "." + "price_group_id"
            const val ID: String = TABLE_NAME + "." + "id"
        }
    }

    interface Translation{
        companion object{
            /**
             * The inner TABLE_NAME wins over the outer one, so PRICE_ID becomes
             * price_translation.price_id.
             */
            const val TABLE_NAME: String = "price_translation"
            const val NAME: String = TABLE_NAME + "." + "name"
            const val LANG: String = TABLE_NAME + "." + "lang"
            const val DESCRIPTION: String = TABLE_NAME + "." + "description"
            const val PRICE_ID: String = TABLE_NAME + "." + "price_id"
        }
    }
}
