/*
 * Renders the header row that stands for all categories in the expandable category list. It
 * ignores the bound parent's data and always fills the same label and icon.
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

internal class AllItemViewHolder(itemView: View) :
        BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {


    override fun bind(
            position: Int,
            parent: ExpandableItemCategory
    ) {
        // The label comes from a string resource fetched through the application object, not from
        // parent, so every row bound by this holder shows identical text.
        itemView.findViewById<TextView>(R.id.category_parent_name).text = BaseTreespotApplication.application.getString(R.string.all)
        itemView.findViewById<ImageView>(R.id.category_parent_icon).setImageResource(R.drawable.ic_all_category)
    }


}
