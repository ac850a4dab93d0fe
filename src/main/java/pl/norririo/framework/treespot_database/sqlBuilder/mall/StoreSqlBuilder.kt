/*
 * Builds a query over the store table by chaining methods that add columns, joins, filters and
 * sorts to the inherited builder state, each returning this. Column methods that need other tables
 * add their join themselves, and filters on linked tables add the matching inner join. withAll
 * calls most column methods at once.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class StoreSqlBuilder: BaseSqlBuilder() {

    fun withThumbId(): StoreSqlBuilder {
        columns.add("store.thumb_id")
        return this
    }

    fun withAddress(): StoreSqlBuilder {
        columns.add("store.address")
        return this
    }

    fun withLevel(): StoreSqlBuilder {
        columns.add("store.level")
        return this
    }

    fun withCode(): StoreSqlBuilder {
        columns.add("store.code")
        return this
    }

    fun withEmail(): StoreSqlBuilder {
        columns.add("store.email")
        return this
    }

    fun withWww(): StoreSqlBuilder {
        columns.add("store.website")
        return this
    }

    fun withPhone(): StoreSqlBuilder {
        columns.add("store.phone")
        return this
    }

    fun withLogo(): StoreSqlBuilder {
        columns.add("store.logo")
        return this
    }

    fun withLogoApp(): StoreSqlBuilder {
        columns.add("store.logo_app")
        return this
    }

    /**
     * The sunday_opened column is added only when the settings flag is on, and it is written
     * without a table prefix.
     */
    fun withSundayOpenedEnabled(): StoreSqlBuilder {
        if (DatabaseApplication.settings.sundayOpenedEnabled) {
            columns.add("sunday_opened")
        }
        return this
    }

    /**
     * The join is limited to translations in the builder's language through a bound parameter.
     * Because it is an inner join, stores with no translation in that language drop out of the
     * result.
     */
    fun withName(): StoreSqlBuilder {
        joins.add(
            InnerJoin("store_translation", "store.id", "store_translation.store_id",
                Where.SimpleWhere("store_translation.lang = ?", language)))
        columns.add("store_translation.name")
        return this
    }

    fun withDescription(): StoreSqlBuilder {
        joins.add(
            InnerJoin("store_translation", "store.id", "store_translation.store_id",
            Where.SimpleWhere("store_translation.lang = ?", language)))
        columns.add("store_translation.description")
        return this
    }

    /**
     * The subquery counts articles linked to the store whose date_expire is the current time or
     * later, or NULL. It gives 0 when there are none.
     */
    fun withHasPromotions(): StoreSqlBuilder {
        columns.add("(SELECT COUNT(*) FROM article_has_store JOIN " +
            "article ON article.id = " +
            "article_has_store.article_id " +
            "WHERE article_has_store.store_id = " +
            "store.id AND " +
            "(article.date_expire >= DATETIME('now') OR article.date_expire IS NULL)) as has_promotions")

        return this
    }

    //jezeli chcemy zeby wyciagnal sklepy ktore maja zdefiniowane godziny
    fun filterOnlyWithOpenTime(): StoreSqlBuilder {
        joins.add(
            InnerJoin("store_open_time", "store.id", "store_open_time.store_id"))
        addOpenTimeColumns()
        return this
    }

    //jezeli chcemy zeby wyciagnal wszystkie sklepy
    fun withOpenTime(): StoreSqlBuilder {
        joins.add(
            LeftOuterJoin("store_open_time", "store.id", "store_open_time.store_id"))
        addOpenTimeColumns()
        return this
    }

    /**
     * The filter column lives in store_has_category, so the join is added together with the
     * filter. A store linked to several categories that pass the condition yields one row for
     * each.
     */
    fun filterByCategoryId(func: (String) -> FilterOption): StoreSqlBuilder {
        val filterColumnName = "store_has_category.category_id"
        filterCreator.addToFilter(func(filterColumnName))
        joins.add(InnerJoin("store_has_category", "store.id", "store_has_category.store_id"))
        return this
    }

    /**
     * As with categories, the condition applies to the article_id column and needs the
     * article_has_store join. A store can repeat once for each matching article.
     */
    fun filterByDiscountId(func: (String) -> FilterOption): StoreSqlBuilder {
        val filterColumnName = "article_has_store." +
                "article_id"
        filterCreator.addToFilter(func(filterColumnName))
        joins.add(
            InnerJoin("article_has_store",
                "store.id",
                "article_has_store.store_id"
            )
        )
        return this
    }

    /**
     * This delegates to the filterCreator overload that takes the column name and the function,
     * and returns this builder's type so chaining keeps the store methods.
     */
    override fun filterById(func: (String) -> FilterOption): StoreSqlBuilder {
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    override fun getTableName(): String
        = "store"

    override fun idColumn(): String {
        return "store.id"
    }

    /**
     * Only stores whose id equals a planner.id with type STORE are kept. No columns are added.
     */
    fun filterByPlanner(): StoreSqlBuilder {
        joins.add(
            InnerJoin("planner", "store.id", "planner.id",
                FilterOption.EQ("planner.type", PlannerType.STORE).toWhere()))
        return this
    }

    /**
     * The sort column comes from store_translation, so withName or withDescription must have added
     * that join.
     */
    fun sortByName(func: (String) -> SortOption): StoreSqlBuilder {
        sortCreator.addToSorter("store_translation.name".let (func))
        return this
    }

    private fun addOpenTimeColumns() {
        columns.add("store_open_time.day_1_start")
        columns.add("store_open_time.day_2_start")
        columns.add("store_open_time.day_3_start")
        columns.add("store_open_time.day_4_start")
        columns.add("store_open_time.day_5_start")
        columns.add("store_open_time.day_6_start")
        columns.add("store_open_time.day_7_start")
        columns.add("store_open_time.day_1_end")
        columns.add("store_open_time.day_2_end")
        columns.add("store_open_time.day_3_end")
        columns.add("store_open_time.day_4_end")
        columns.add("store_open_time.day_5_end")
        columns.add("store_open_time.day_6_end")
        columns.add("store_open_time.day_7_end")
    }

    /**
     * withAll uses the outer open-time join, so stores without hours are kept. withDescription and
     * withName each add their own store_translation join.
     */
    fun withAll(): StoreSqlBuilder {
        withAddress()
        withCode()
        withDescription()
        withEmail()
        withHasPromotions()
        withLevel()
        withLogo()
        withLogoApp()
        withWww()
        withThumbId()
        withPhone()
        withName()
        withOpenTime()
        withSundayOpenedEnabled()
        return this
    }
}
