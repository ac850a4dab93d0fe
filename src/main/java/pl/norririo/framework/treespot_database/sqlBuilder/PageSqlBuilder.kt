/*
 * Builds queries over the page table, where each row belongs to one language. withName,
 * withContent and withImages each add their column and also an equality filter on page.lang for
 * the builder's language, so selecting any of them limits results to that language's pages.
 * filterBySlug lets the caller supply the slug condition.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@Suppress("unused")
class PageSqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "page"

    override fun idColumn(): String = "page.id"

    fun withName(): PageSqlBuilder {
        columns.add("page.name")
        filterCreator.addToFilter(FilterOption.EQ("page.lang", language))
        return this
    }

    fun withContent(): PageSqlBuilder {
        columns.add("page.content")
        filterCreator.addToFilter(FilterOption.EQ("page.lang", language))
        return this
    }

    fun withImages(): PageSqlBuilder {
        columns.add("page.images")
        filterCreator.addToFilter(FilterOption.EQ("page.lang", language))
        return this
    }

    fun filterBySlug(func: (String) -> FilterOption): PageSqlBuilder {
        filterCreator.addToFilter("page.slug", func)
        return this
    }

}
