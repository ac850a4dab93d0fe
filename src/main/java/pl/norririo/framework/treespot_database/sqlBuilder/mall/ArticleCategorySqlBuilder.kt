/*
 * Builds queries over article_category, whose names are stored per language in a translation
 * table. Selecting the name or filtering by title inner-joins that table on the category id, with
 * the builder's language bound as a parameter, so categories without a translation in that
 * language drop out. Parent id and sequence are plain columns that can be selected, filtered and
 * sorted on. Every method returns the same builder for chaining.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.mallTable.ArticleCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * An SQL query builder for ArticleCategory tables.
 * You can use methods to query for specific fields or use default ones.
 */
class ArticleCategorySqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "article_category"

    override fun idColumn(): String = "article_category.id"

    fun withName(): ArticleCategorySqlBuilder {
        joins.add(
            InnerJoin(
                ArticleCategoryTable.Translation.TABLE_NAME, "article_category.id",
                ArticleCategoryTable.Translation.ARTICLE_CATEGORY_ID, Where.SimpleWhere(
                    "${ArticleCategoryTable.Translation.LANG} = ?",
                    language
                )
            )
        )
        columns.add(ArticleCategoryTable.Translation.NAME)
        return this
    }

    fun withParentId(): ArticleCategorySqlBuilder {
        columns.add("article_category.parent_id")
        return this
    }

    fun withSequence(): ArticleCategorySqlBuilder {
        columns.add("article_category.sequence")
        return this
    }

    /**
     * Selects the name and parent id but not the sequence; call withSequence separately if
     * sequence values are needed in the result.
     */
    fun withAll(): ArticleCategorySqlBuilder {
        withName()
        withParentId()
        return this
    }

    /**
     * The callback receives the column name and builds the condition, for example an equality
     * option on article_category.parent_id to list the children of one parent.
     */
    fun filterByParentId(func: (String) -> FilterOption): ArticleCategorySqlBuilder {
        filterCreator.addToFilter(
            "article_category.parent_id",
            func
        )
        return this
    }

    fun filterByTitle(func: (String) -> FilterOption): ArticleCategorySqlBuilder {
        filterCreator.addToFilter(
            ArticleCategoryTable.Translation.NAME,
            func
        )
        // Besides adding the filter, this registers the translation table in tables and joins it,
        // so the translation name column used by the filter is present in the query.
        tables.add(ArticleCategoryTable.Translation.TABLE_NAME)
        joins.add(
            InnerJoin(
                ArticleCategoryTable.Translation.TABLE_NAME, "article_category.id",
                ArticleCategoryTable.Translation.ARTICLE_CATEGORY_ID, Where.SimpleWhere(
                    "${ArticleCategoryTable.Translation.LANG} = ?",
                    language
                )
            )
        )
        return this
    }

    fun sortBySequence(func: (String) -> SortOption): ArticleCategorySqlBuilder {
        // The callback turns the column name into a SortOption, which is handed to sortCreator.
        sortCreator.addToSorter(
            func("article_category.sequence")
        )
        return this
    }

    fun sortByParentId(func: (String) -> SortOption): ArticleCategorySqlBuilder {
        sortCreator.addToSorter(
            func("article_category.parent_id")
        )
        return this
    }

}
