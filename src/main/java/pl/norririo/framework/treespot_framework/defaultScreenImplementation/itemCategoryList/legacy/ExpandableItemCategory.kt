package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import com.bignerdranch.expandablerecyclerview.model.Parent

import pl.norririo.framework.treespot_framework.entities.ItemCategory

/**
 * Expandable parent item wrapping an [ItemCategoryWithChilds]. Its children are the child
 * [ItemCategory] list; initiallySelected as [Boolean] sets the initial check state.
 */
data class ExpandableItemCategory(
    val itemCategory: ItemCategoryWithChilds,
    val initiallySelected: Boolean = false
) : Parent<ItemCategory> {
  /**
   * Check states begin equal to initiallySelected, one entry per child in childCategories order.
   */
  var parentCheck = initiallySelected
  val childCheck = itemCategory.childCategories.map { initiallySelected }.toMutableList()

  /**
   * Gives a new copy each call, so changes to the returned list do not reach childCategories.
   */
  override fun getChildList(): MutableList<ItemCategory> {
    return itemCategory.childCategories.toMutableList()
  }

  override fun isInitiallyExpanded(): Boolean {
    return false
  }
}
