/*
 * Builds a query over price_group, with an optional translated name and description taken from
 * price_group_translation in the builder's language. Column methods append to the inherited lists
 * and return this. withAll chains every column method in one call.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.priceList

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class PriceGroupSqlBuilder: BaseSqlBuilder() {
    fun withItemId(): PriceGroupSqlBuilder {
        columns.add("price_group.item_id")
        return this
    }

    /**
     * With an inner join, a group that has no translation in the current language is left out of
     * the result entirely rather than returned with a NULL name.
     */
    fun withName(): PriceGroupSqlBuilder {
        columns.add("price_group_translation.name")
        tables.add("price_group_translation")
        joins.add(
            InnerJoin(
                "price_group_translation",
                "price_group.id",
                "price_group_translation.price_group_id",
                where = Where.SimpleWhere(
                    "price_group_translation.lang = ?",
                    language
                )
            )
        )
        return this
    }

    /**
     * Adds the same translation join as withName. When both run, as in withAll, the joins list
     * holds that join twice.
     */
    fun withDescription(): PriceGroupSqlBuilder {
        columns.add("price_group_translation.description")
        tables.add("price_group_translation")
        joins.add(
            InnerJoin(
                "price_group_translation",
                "price_group.id",
                "price_group_translation.price_group_id",
                where = Where.SimpleWhere(
                    "price_group_translation.lang = ?",
                    language
                )
            )
        )
        return this
    }

    fun withSequence(): PriceGroupSqlBuilder {
        columns.add("price_group.sequence")
        return this
    }

    fun withReducedPrices(): PriceGroupSqlBuilder {
        columns.add("price_group.reduced_prices")
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): PriceGroupSqlBuilder {
        filterCreator.addToFilter("price_group.item_id", func)
        return this
    }

    /**
     * Covers every column method; filters still have to be added separately with filterByItemId.
     */
    fun withAll(): PriceGroupSqlBuilder{
        withItemId()
        withName()
        withDescription()
        withSequence()
        withReducedPrices()
        return this
    }

    override fun getTableName(): String
        = "price_group"

    override fun idColumn(): String = "price_group.id"
}
