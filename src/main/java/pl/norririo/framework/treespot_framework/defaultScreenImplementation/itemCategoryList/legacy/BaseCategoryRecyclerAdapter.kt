/*
 * Extends the expandable category adapter with an optional extra "all" parent row that has its own
 * view holder and a fixed position. It also sends clicks on children, and on parents without
 * children, to both a lambda listener and a handler, passing the category id.
 * enableAllItemViewHolder turns the extra row on, and setParentList puts it back into every new
 * list. Click listeners are attached only while binding, and only if at least one callback is set
 * at that moment.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.view.ViewGroup

import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

open class BaseCategoryRecyclerAdapter(parentList: List<ExpandableItemCategory>,
                                       viewHolderManager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>)
  : BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parentList, viewHolderManager) {

  var onCategoryClickHandler: OnCategoryClickHandler? = null
  var onCategoryClickListener: ((id: Int) -> Unit)? = null

  private var allItemObject: ExpandableItemCategory? = null
  private var allItemViewHolderCreator: ((ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null
  /**
   * A value of -1 means the extra row is off; no parent position matches it.
   */
  private var allItemPosition = -1
  /**
   * This view type has to differ from the types the base adapter uses for parents and children.
   */
  private val ALL_ITEM_VIEW_TYPE = 69

  /**
   * Inserts allItemObject into the list at allItemPosition, which is also where it is drawn.
   */
  fun enableAllItemViewHolder(allItemPosition: Int, allItemObject: ExpandableItemCategory,
                              allItemViewHolderCreator: (ViewGroup) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>) {
    this.allItemPosition = allItemPosition
    this.allItemViewHolderCreator = allItemViewHolderCreator
    this.allItemObject = allItemObject

    // Clamps the insert index to the list bounds; for example, position 10 on a list of 3 parents
    // inserts at index 3.
    parentList.add(allItemPosition.coerceIn(0, parentList.size), allItemObject)
  }

  override fun getParentViewType(parentPosition: Int): Int {
    // Needs both a creator and a matching position; otherwise the base adapter's type is used.
    return if (allItemViewHolderCreator != null && this.allItemPosition == parentPosition) ALL_ITEM_VIEW_TYPE
    else super.getParentViewType(parentPosition)
  }

  override fun isParentViewType(viewType: Int): Boolean {
    if (viewType == ALL_ITEM_VIEW_TYPE) return true
    else return super.isParentViewType(viewType)
  }

  override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
    // Copied into a local value so the nullable mutable property can be smart-cast before it is
    // called.
    val allItemViewHolderCreator = allItemViewHolderCreator

    return if (viewType == ALL_ITEM_VIEW_TYPE && allItemViewHolderCreator != null)
      allItemViewHolderCreator(parentViewGroup)
    else
      super.onCreateParentViewHolder(parentViewGroup, viewType)
  }

  override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>,
                                     parentPosition: Int, childPosition: Int, child: ItemCategory) {
    super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)

    val parentObject = this.parentList[parentPosition]
    val childObject = parentObject.childList[childPosition]

    // The listener runs before the handler, and each receives the child's id.
    if (onCategoryClickHandler != null || onCategoryClickListener != null) {
      childViewHolder.itemView.setOnClickListener {
        onCategoryClickListener?.invoke(childObject.id)
        onCategoryClickHandler?.onCategoryClick(childObject.id)
      }
    }
  }

  override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>,
                                      parentPosition: Int, parent: ExpandableItemCategory) {
    super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)

    val parentObject = this.parentList[parentPosition]

    // Only parents without children get a click listener here.
    if (parentObject.childList.isEmpty()) {
      // The id comes from the wrapped parent category, not from the position.
      val parentID = parentObject.itemCategory.parentCategory.id

      parentViewHolder.itemView.setOnClickListener {
        onCategoryClickListener?.invoke(parentID)
        onCategoryClickHandler?.onCategoryClick(parentID)
      }
    }
  }

  /**
   * Puts the "all" item back at allItemPosition of each new list, once, if it was enabled.
   */
  override fun setParentList(parentList: MutableList<ExpandableItemCategory>, preserveExpansionState: Boolean) {
    // contains relies on equals, so a list that already holds the "all" object does not get a
    // second copy.
    if (!parentList.contains(allItemObject)) allItemObject?.let { parentList.add(allItemPosition.coerceIn(0, parentList.size), it) }

    super.setParentList(parentList, preserveExpansionState)
  }
}
