/*
 * Builds a query over price_info keyed by item id, returning the content column in the builder's
 * language.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.priceList

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class PriceInfoSqlBuilder: BaseSqlBuilder() {

    /**
     * This reads price_info.content. The language restriction goes through filterCreator as an
     * equality filter rather than a join or WHERE clause.
     */
    fun withName(): PriceInfoSqlBuilder{
        columns.add("price_info.content")
        filterCreator.addToFilter(FilterOption.EQ("price_info.lang", language))
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): PriceInfoSqlBuilder {
        filterCreator.addToFilter("price_info.item_id", func)
        return this
    }

    override fun getTableName(): String
        = "price_info"

    override fun idColumn() = "price_info.item_id"
}
