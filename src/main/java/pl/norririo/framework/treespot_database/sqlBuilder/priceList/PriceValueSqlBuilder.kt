/*
 * Builds a query over price_value rows, the normal and reduced amounts per season, together with
 * the price's translated name and description. Reaching price_translation needs price first, so
 * withName and withDescription each append a join to price and then one to the translation, in
 * that order. filterBySeasonId and filterByGroupId narrow rows by season or by the price's group.
 * All methods return this for chaining.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.priceList

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class PriceValueSqlBuilder: BaseSqlBuilder() {

    fun withPriceSeasonId(): PriceValueSqlBuilder {
        columns.add("price_value.price_season_id")
        return this
    }


    /**
     * The price join is added before the translation join because the translation's join condition
     * references price.id.
     */
    fun withName(): PriceValueSqlBuilder {
        columns.add("price_translation.name")
        tables.add("price_translation")
        joins.add(InnerJoin(
            "price",
            "price_value.price_id",
            "price.id"
        ))
        joins.add(
            InnerJoin(
                "price_translation",
                "price.id",
                "price_translation.price_id",
                where = Where.SimpleWhere(
                    "price_translation.lang = ?",
                    language
                )
            )
        )
        return this
    }

    /**
     * Appends the same two joins as withName, so calling both, as withAll does, puts each of them
     * in the list twice.
     */
    fun withDescription(): PriceValueSqlBuilder {
        columns.add("price_translation.description")
        tables.add("price_translation")
        joins.add(InnerJoin(
            "price",
            "price_value.price_id",
            "price.id"
        ))
        joins.add(
            InnerJoin(
                "price_translation",
                "price.id",
                "price_translation.price_id",
                where = Where.SimpleWhere(
                    "price_translation.lang = ?",
                    language
                )
            )
        )
        return this
    }

    fun withNormalValue(): PriceValueSqlBuilder {
        columns.add("price_value.normal_value")
        return this
    }

    fun withReducedValue(): PriceValueSqlBuilder{
        columns.add("price_value.reduced_value")
        return this
    }

    fun filterBySeasonId(func: (String) -> FilterOption): PriceValueSqlBuilder {
        filterCreator.addToFilter("price_value.price_season_id", func)
        return this
    }

    /**
     * Filters on price.price_group_id, which the price join provides. The inner join to
     * price_group also keeps only values whose group row exists.
     */
    fun filterByGroupId(func: (String) -> FilterOption): PriceValueSqlBuilder {
        tables.add("price")
        joins.add(InnerJoin(
            "price",
            "price_value.price_id",
            "price.id"
        ))
        joins.add(InnerJoin(
            "price_group",
            "price.price_group_id",
            "price_group.id"
        ))
        filterCreator.addToFilter("price.price_group_id", func)
        return this
    }


    /**
     * Covers every column method; season and group filters still have to be added separately.
     */
    fun withAll(): PriceValueSqlBuilder{
        withPriceSeasonId()
        withName()
        withDescription()
        withNormalValue()
        withReducedValue()
        return this
    }

    override fun getTableName(): String
        = "price_value"

    /**
     * Rows are identified by price_id, not by their season.
     */
    override fun idColumn(): String = "price_value.price_id"
}
