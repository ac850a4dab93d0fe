package pl.norririo.framework.treespot_framework.staticFactories

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Filters on the category table's id column, so the query must join item_category; an empty list
 * is passed through unchanged.
 */
fun fromCategoryIds(categoryIds: List<Int>) = FilterOption.IN("item_category.id", categoryIds)

// An empty id list would give an invalid IN clause, so it falls back to a filter that matches every category.
fun fromCategoryIdsInItem(categoryIds: List<Int>): FilterOption = if(categoryIds.isNotEmpty()) FilterOption.IN(
    "item.category_id", categoryIds) else FilterOption.NEQ("item.category_id", -1)
