/*
 * Binds a child row of the expandable category list by writing the child category's name into its
 * text view. The parent and both positions are accepted but unused.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.treespot.framework.R

internal class CategoryChildViewHolder(itemView: View) :
        BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
        itemView.findViewById<TextView>(R.id.category_child_name).text = child.name
    }

}
