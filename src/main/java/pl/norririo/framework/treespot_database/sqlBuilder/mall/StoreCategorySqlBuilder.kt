/*
 * Builds queries over store_category, whose titles are stored per language in
 * store_category_translation. Selecting or filtering by title inner-joins that table for the
 * builder's language, and filterByStoreId joins the store_has_category link table so categories
 * can be limited by store. Parent id and sequence are plain columns that can be selected, filtered
 * and sorted on. Every method returns the same builder.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.mallTable.StoreCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * An SQL query builder for StoreCategory tables.
 * You can use methods to query for specific fields or use default ones.
 */
class StoreCategorySqlBuilder : BaseSqlBuilder() {

    override fun getTableName(): String
        = "store_category"

    override fun idColumn(): String = "store_category.id"

    fun withName(): StoreCategorySqlBuilder {
        // The title is read from the joined translation table; the inner join leaves out
        // categories that have no translation in the current language.
        joins.add(
            InnerJoin(
            "store_category_translation", "store_category.id",
            StoreCategoryTable.Translation.STORE_CATEGORY_ID, Where.SimpleWhere(
                "${StoreCategoryTable.Translation.LANG} = ?",
                language
            )
        ))
        columns.add(StoreCategoryTable.Translation.TITLE)
        return this
    }

    fun withParentId(): StoreCategorySqlBuilder {
        columns.add("store_category.parent_id")
        return this
    }

    fun withSequence(): StoreCategorySqlBuilder {
        columns.add("store_category.sequence")
        return this
    }

    /**
     * Selects the title and parent id; the sequence must be requested with withSequence.
     */
    fun withAll(): StoreCategorySqlBuilder {
        withName()
        withParentId()
        return this
    }

    fun filterByParentId(func: (String) -> FilterOption): StoreCategorySqlBuilder {
        filterCreator.addToFilter(
        "store_category.parent_id",
            func
        )
        return this
    }

    fun filterByStoreId(func: (String) -> FilterOption): StoreCategorySqlBuilder{
        // The option is built for store_has_category.store_id, and the link table is joined on
        // category_id. A category linked to several stores therefore matches when any one of its
        // links satisfies the filter.
        val option =
            func("store_has_category.store_id")
        filterCreator.addToFilter(option)
        joins.add( InnerJoin("store_has_category", "store_category.id", "store_has_category.category_id") )
        return this
    }

    fun filterByTitle(func: (String) -> FilterOption): StoreCategorySqlBuilder {
        filterCreator.addToFilter(StoreCategoryTable.Translation.TITLE , func )
        // The translation table is registered and joined so that the title column named in the
        // filter is present in the query.
        tables.add("store_category_translation")
        joins.add(
            InnerJoin(
            "store_category_translation", "store_category.id",
            StoreCategoryTable.Translation.STORE_CATEGORY_ID, Where.SimpleWhere(
                "${StoreCategoryTable.Translation.LANG} = ?",
                language
            )
        ))
        return this
    }

    fun sortBySequence(func: (String) -> SortOption): StoreCategorySqlBuilder {
        sortCreator.addToSorter(
            func("store_category.sequence")
        )
        return this
    }

    fun sortByParentId(func: (String) -> SortOption): StoreCategorySqlBuilder {
        sortCreator.addToSorter(
            func("store_category.parent_id")
        )
        return this
    }

}
