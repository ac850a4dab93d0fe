/*
 * Builds a query over price, with its name and description from price_translation in the builder's
 * language, plus group id and sequence from the base table. Methods return this for chaining, and
 * withAll runs all four column methods.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.priceList

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class PriceSqlBuilder: BaseSqlBuilder() {
    /**
     * With an inner join, prices without a translation in this language drop out of the result.
     */
    fun withName(): PriceSqlBuilder {
        columns.add("price_translation.name")
        tables.add("price_translation")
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
     * Adds the same join as withName, so through withAll that join is appended twice.
     */
    fun withDescription(): PriceSqlBuilder {
        columns.add("price_translation.description")
        tables.add("price_translation")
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

    fun withPriceGroupId(): PriceSqlBuilder {
        columns.add("price.price_group_id")
        return this
    }

    fun withSequence(): PriceSqlBuilder {
        columns.add("price.sequence")
        return this
    }

    fun withAll(): PriceSqlBuilder {
        withName()
        withDescription()
        withPriceGroupId()
        withSequence()
        return this
    }

    override fun getTableName(): String
        = "price"

    override fun idColumn(): String = "price.id"
}
