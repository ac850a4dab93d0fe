/*
 * Fills one parent row of the expandable category list with the category's name and an icon loaded
 * through the application's shared image manager.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.treespot.framework.R

class CategoryParentViewHolder(itemView: View) :
    BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

    override fun bind(
        position: Int,
        parent: ExpandableItemCategory
    ) {
        // The label comes from parentCategory.name inside the wrapped itemCategory.
        itemView.findViewById<TextView>(R.id.category_parent_name).text =
            parent.itemCategory.parentCategory.name
        // The icon is chosen by itemCategory.id and placed into this row's ImageView by the shared
        // image manager.
        BaseTreespotApplication.imageManager.loadCategoryIcon(
            parent.itemCategory.id,
            itemView.findViewById<ImageView>(R.id.category_parent_icon)
        )
    }
}
