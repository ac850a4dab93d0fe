/*
 * Builds a query over price_season with translated names, date ranges from price_season_date, and
 * reduced-price flags reached through price_value, price and price_group. Each method appends
 * columns, tables, joins or filters to the inherited lists and returns this for chaining.
 * withReducedPrices and filterByGroupId add the same chain of three inner joins. Because withAll
 * calls withReducedPrices, those inner joins apply to every withAll query.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.priceList

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class PriceSeasonSqlBuilder: BaseSqlBuilder() {

    fun withItemId(): PriceSeasonSqlBuilder {
        columns.add("price_season.item_id")
        return this
    }

    /**
     * The inner join carries the language condition, so seasons lacking a name in that language
     * drop out of the result.
     */
    fun withName(): PriceSeasonSqlBuilder {
        columns.add("price_season_translation.name")
        tables.add("price_season_translation")
        joins.add(
            InnerJoin(
                "price_season_translation",
                "price_season.id",
                "price_season_translation.price_season_id",
                where = Where.SimpleWhere(
                    "price_season_translation.lang = ?",
                    language
                )
            )
        )
        return this
    }

    /**
     * The left outer join keeps seasons that have no date row, returning NULL dates for them.
     */
    fun withDateStart(): PriceSeasonSqlBuilder {
        columns.add("price_season_date.date_start")
        tables.add("price_season_date")
        joins.add(
            LeftOuterJoin(
                "price_season_date",
                "price_season.id",
                "price_season_date.price_season_id"
            )
        )
        return this
    }

    /**
     * Repeats the date join from withDateStart, so requesting both dates appends that join twice
     * to the joins list.
     */
    fun withDateEnd(): PriceSeasonSqlBuilder{
        columns.add("price_season_date.date_end")
        tables.add("price_season_date")
        joins.add(
            LeftOuterJoin(
                "price_season_date",
                "price_season.id",
                "price_season_date.price_season_id"
            )
        )
        return this
    }

    /**
     * Because these joins are inner, a season with no price_value rows is excluded. A season with
     * several price values yields one row per value, each carrying its group's reduced_prices.
     */
    fun withReducedPrices(): PriceSeasonSqlBuilder{
        columns.add("price_group.reduced_prices")
        tables.add("price_value")
        tables.add("price")
        tables.add("price_group")
        joins.add(
            InnerJoin(
                "price_value",
                "price_season.id",
                "price_value.price_season_id"
            )
        )

        joins.add(
            InnerJoin(
                "price_group",
                "price_group.id",
                "price.price_group_id"
            )
        )
        joins.add(
            InnerJoin(
                "price",
                "price.id",
                "price_value.price_id"
            )
        )
        return this
    }

    fun filterByItemId(func: (String) -> FilterOption): PriceSeasonSqlBuilder {
        filterCreator.addToFilter("price_season.item_id", func)
        return this
    }

    /**
     * Reaches price_group through the same joins as withReducedPrices, then filters on
     * price_group.id. Only seasons that have a price in a matching group remain.
     */
    fun filterByGroupId(func: (String) -> FilterOption): PriceSeasonSqlBuilder {
        tables.add("price_value")
        tables.add("price")
        tables.add("price_group")
        joins.add(
            InnerJoin(
                "price_value",
                "price_season.id",
                "price_value.price_season_id"
            )
        )

        joins.add(
            InnerJoin(
                "price_group",
                "price_group.id",
                "price.price_group_id"
            )
        )
        joins.add(
            InnerJoin(
                "price",
                "price.id",
                "price_value.price_id"
            )
        )
        filterCreator.addToFilter("price_group.id", func)
        return this
    }


    /**
     * Includes withReducedPrices, which narrows results to seasons that have price values and may
     * repeat a season once per value.
     */
    fun withAll(): PriceSeasonSqlBuilder{
        withItemId()
        withName()
        withReducedPrices()
        withDateStart()
        withDateEnd()
        return this
    }

    override fun getTableName(): String
        = "price_season"

    override fun idColumn(): String = "price_season.id"
}
