/*
 * Names the price_info table and its columns as constants, each joining table and column with a
 * dot, so CONTENT reads price_info.content.
 */
package pl.norririo.framework.treespot_database.tables.treespotTable.priceList

interface PriceInfoTable{
    companion object{
        const val TABLE_NAME: String = "price_info"
    }

    interface Columns{
        companion object{
            const val ITEM_ID: String = TABLE_NAME + "." + "item_id"
            const val CONTENT: String = TABLE_NAME + "." + "content"
            const val LANG: String = TABLE_NAME + "." + "lang"
        }
    }
}
