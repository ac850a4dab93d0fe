/*
 * Builds queries over the article table and its related tables. Title and content come from
 * article_translation, inner-joined for the builder's language. The category and store filters
 * join the article_has_article_category and article_has_store link tables, and filterByPlanner
 * keeps only articles with a discount planner entry. Selection, filter and sort calls build up
 * inherited state and return the same builder, so they can be chained before the query is built.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * An SQL query builder for Article tables.
 * You can use methods to query for specific fields or use default ones.
 */
class ArticleSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "article"

    override fun idColumn(): String = "article.id"

    fun withThumbId(): ArticleSqlBuilder {
        columns.add("article.thumb_id")
        return this
    }

    /**
     * The inner join drops articles that have no translation in the current language, and the
     * title column is read from the joined table.
     */
    fun withName(): ArticleSqlBuilder {
        joins.add(
            InnerJoin(
                "article_translation", "article.id",
                "article_translation.article_id", Where.SimpleWhere(
                    "article_translation.lang = ?",
                    language
                )
            )
        )
        columns.add("article_translation.title")
        return this
    }

    fun withContent(): ArticleSqlBuilder {
        joins.add(
            InnerJoin(
                "article_translation", "article.id",
                "article_translation.article_id", Where.SimpleWhere(
                    "article_translation.lang = ?",
                    language
                )
            )
        )
        columns.add("article_translation.content")
        return this
    }

    fun withWeight(): ArticleSqlBuilder {
        columns.add("article.weight")
        return this
    }

    /**
     * Selects all three date columns together: the added, published and expiry dates.
     */
    fun withDate(): ArticleSqlBuilder {
        columns.add("article.date_add")
        columns.add("article.date_publish")
        columns.add("article.date_expire")
        return this
    }

    fun filterByCategoryId(func: (String) -> FilterOption): ArticleSqlBuilder {
        // Joining the link table yields one row per category link of an article. The filter then
        // keeps the rows whose category id satisfies the option, for example equality with a
        // single category id.
        val option =
            func("article_has_article_category.article_category_id")
        filterCreator.addToFilter(option)
        joins.add(
            InnerJoin(
                "article_has_article_category",
                "article.id",
                "article_has_article_category.article_id"
            )
        )
        return this
    }

    fun filterByStoreId(func: (String) -> FilterOption): ArticleSqlBuilder {
        val option = func("article_has_store.store_id")
        filterCreator.addToFilter(option)
        joins.add(
            InnerJoin(
                "article_has_store",
                "article.id",
                "article_has_store.article_id"
            )
        )
        return this
    }

    /**
     * Narrows the return type to ArticleSqlBuilder so chained calls keep access to the
     * article-specific methods. The filter is placed on article.id.
     */
    override fun filterById(func: (String) -> FilterOption): ArticleSqlBuilder {
        filterCreator.addToFilter(idColumn(), func)
        return this
    }

    /**
     * Takes no condition. The inner join on planner.id = article.id, with planner.type equal to
     * DISCOUNT, keeps only articles that have a discount planner row with the same id.
     */
    fun filterByPlanner(): ArticleSqlBuilder {
        joins.add(
            InnerJoin(
                "planner", "article.id",
                "planner.id",
                FilterOption.EQ("planner.type", PlannerType.DISCOUNT).toWhere()
            )
        )
        return this
    }

    fun filterByExpirationDate(func: (String) -> FilterOption): ArticleSqlBuilder {
        filterCreator.addToFilter("article.date_expire", func)
        return this
    }

    fun sortById(func: (String) -> SortOption): ArticleSqlBuilder {
        sortCreator.addToSorter(func("article.id"))
        return this
    }

    fun sortByWeight(func: (String) -> SortOption): ArticleSqlBuilder {
        sortCreator.addToSorter(func("article.weight"))
        return this
    }

    fun sortByPublishDate(func: (String) -> SortOption): ArticleSqlBuilder {
        sortCreator.addToSorter(func("article.date_publish"))
        return this
    }

    /**
     * Selects the title, content, thumb id, weight and the three dates; it adds no filter or sort.
     */
    fun withAll(): ArticleSqlBuilder {
        withName()
        withContent()
        withThumbId()
        withWeight()
        withDate()
        return this
    }
}
