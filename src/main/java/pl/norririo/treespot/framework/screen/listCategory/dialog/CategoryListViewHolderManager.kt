package pl.norririo.treespot.framework.screen.listCategory.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.treespot.framework.R

@Generated(isImplementedInPlugin = false)
class CategoryListViewHolderManager(val context: Context) : ViewHolderManager<ItemCategoryWithChilds>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<ItemCategoryWithChilds> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.row_category, parent, false)
        return CategoryViewHolder(v)
    }

    override fun getType(item: ItemCategoryWithChilds, position: Int) = 0


    class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {
        override fun bind(position: Int, entity: ItemCategoryWithChilds) {
            itemView.findViewById<TextView>(R.id.category_name).text = entity.parentCategory.name

            BaseTreespotApplication.imageManager.loadCategoryIcon(
                entity.parentCategory.id,
                itemView.findViewById<ImageView>(R.id.category_icon)
            )
        }
    }
}
