/*
 * Fluent query builder for the item_category table on top of BaseSqlBuilder. The with methods add
 * columns, and the filter methods register a column name and an option-producing lambda with the
 * inherited filter creator. The sort methods turn a column name into a sort option at once. Name
 * data comes from item_category_translation, joined on the builder's language. Every method
 * returns the same instance for chaining.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.ItemCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

class CategorySqlBuilder : BaseSqlBuilder() {
    override fun getTableName(): String {
        return "item_category"
    }

    override fun idColumn(): String {
        return "item_category.id"
    }

    /**
     * Unlike filterByName, this adds the join and column but not the translation table entry.
     * Categories without a translation in the current language drop out of the results.
     */
    fun withName(): CategorySqlBuilder {
        joins.add(
            InnerJoin(
                "item_category_translation",
                "item_category.id",
                ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
            )
        )
        columns.add(ItemCategoryTable.Translation.NAME)
        return this
    }

    fun withType(): CategorySqlBuilder {
        columns.add("item_category.type")
        return this
    }

    fun withParentId(): CategorySqlBuilder {
        columns.add("item_category.parent_id")
        return this
    }

    fun withDateModify(): CategorySqlBuilder {
        columns.add("item_category.date_modify")
        return this
    }

    fun withSequence(): CategorySqlBuilder {
        columns.add("item_category.sequence")
        return this
    }

    fun withIcon(): CategorySqlBuilder {
        columns.add("item_category.icon")
        return this
    }

    fun withMarker(): CategorySqlBuilder {
        columns.add("item_category.marker")
        return this
    }

    fun withPublicApp(): CategorySqlBuilder {
        columns.add("item_category.public_app")
        return this
    }

    /**
     * The sequence column is not included; call withSequence separately when it is needed.
     */
    fun withAll(): CategorySqlBuilder {
        withName()
        withParentId()
        withPublicApp()
        withDateModify()
        withType()
        withIcon()
        withMarker()
        return this
    }

    fun filterByType(func: (columnName: String) -> FilterOption): CategorySqlBuilder {
        filterCreator.addToFilter("item_category.type", func)
        return this
    }

    fun filterByParentId(func: (columnName: String) -> FilterOption): CategorySqlBuilder {
        filterCreator.addToFilter("item_category.parent_id", func)
        return this
    }

    fun filterByItemId(func: (columnName: String) -> FilterOption): CategorySqlBuilder {
        // Joining item on its category_id lets a filter on item.id select the category of that
        // item. Categories with no items are excluded by the inner join.
        joins.add(InnerJoin("item", "item.category_id", "item_category.id"))
        filterCreator.addToFilter("item.id", func)
        return this
    }

    fun filterByPublicApp(func: (columnName: String) -> FilterOption): CategorySqlBuilder {
        // When public app support is disabled, the filter is skipped and the lambda is never
        // registered.
        if (DatabaseApplication.settings.publicAppEnabled) {
            filterCreator.addToFilter("item_category.public_app", func)
        }
        return this
    }

    /**
     * Registers the filter on the translated name and adds the language-limited translation join.
     * If withName is also called, the same join is added again.
     */
    fun filterByName(func: (columnName: String) -> FilterOption): CategorySqlBuilder {

        filterCreator.addToFilter(ItemCategoryTable.Translation.NAME, func)
        tables.add("item_category_translation")
        joins.add(
            InnerJoin(
                "item_category_translation",
                "item_category.id",
                ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
            )
        )
        return this
    }

    fun sortBySequence(func: (columnName: String) -> SortOption): CategorySqlBuilder {
        // The lambda runs immediately with the qualified column name, and its SortOption is
        // appended in call order.
        sortCreator.addToSorter(func("item_category.sequence"))
        return this
    }

    fun sortByParentId(func: (columnName: String) -> SortOption): CategorySqlBuilder {
        sortCreator.addToSorter(func("item_category.parent_id"))
        return this
    }

}
