/*
 * Kinds of filter pickers, each variant carrying its data: categories with children, month names,
 * the longest trip length, or a map of custom attributes.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds

sealed class FilterModelType {
    class CategoryDialog(val categories: List<ItemCategoryWithChilds>) : FilterModelType()
    class MonthDialog(val possibleMonths: List<String>) : FilterModelType()
    class RangePicker(val longestTrip: Int) : FilterModelType()
    class Custom(val customAttributes: Map<String, Any?>) : FilterModelType()
}
