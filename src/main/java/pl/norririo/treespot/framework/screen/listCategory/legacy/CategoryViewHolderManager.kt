package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

@Generated(isImplementedInPlugin = false)
class CategoryViewHolderManager(
    layoutInflater: LayoutInflater,
    val rowParentLayoutId: Int,
    val rowChildLayoutId: Int
) : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    override fun createParentViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        return CategoryParentViewHolder(layoutInflater.inflate(rowParentLayoutId, parent, false))
    }

    override fun createChildViewHolder(
        viewType: Int,
        parent: ViewGroup?
    ): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        return CategoryChildViewHolder(layoutInflater.inflate(rowChildLayoutId, parent, false))
    }

    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory) = 1

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>) = 0

}
