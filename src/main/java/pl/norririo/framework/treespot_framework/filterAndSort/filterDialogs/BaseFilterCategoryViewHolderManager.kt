package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bignerdranch.expandablerecyclerview.model.Parent

import java.util.Collections

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.staticFactories.fromCategoryIdsInItem
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

@Generated(isImplementedInPlugin = false)
open class BaseFilterCategoryViewHolderManager(
   layoutInflater: LayoutInflater,
   var onPickedCategoryListChange: () -> Unit = {}
)
   : ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

   protected open val filterCategoryParentLayoutId: Int = R.layout.base_filter_category_parent
   protected open val filterCategoryChildLayoutId: Int = R.layout.base_filter_category_child

   override fun createParentViewHolder(
      viewType: Int,
      parent: ViewGroup?
   ): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
      val view = layoutInflater.inflate(filterCategoryParentLayoutId, parent, false)
      return CategoryParentViewHolder(view)
   }

   override fun createChildViewHolder(
      viewType: Int,
      parent: ViewGroup?
   ): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
      val view = layoutInflater.inflate(filterCategoryChildLayoutId, parent, false)
      return CategoryChildViewHolder(view)
   }

   inner class CategoryParentViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

      override fun bind(position: Int, parent: ExpandableItemCategory) {

         val textView = itemView.findViewById<TextView>(R.id.filter_category_parent_text)
         textView.text = parent.itemCategory.parentCategory.name
         val checkboxOnClickListener = View.OnClickListener {
            parent.parentCheck = !parent.parentCheck
            Collections.fill(parent.childCheck, parent.parentCheck)
            setCorrectDrawable(parent)
            adapter?.notifyChildRangeChanged(position, 0, parent.childCheck.size)
            onPickedCategoryListChange()
         }
         itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setOnClickListener(checkboxOnClickListener)
         setCorrectDrawable(parent)
         val iconId = parent.itemCategory.parentCategory.id
         BaseTreespotApplication.imageManager.loadCategoryIcon(iconId, itemView.findViewById(R.id.filter_category_parent_icon))
      }

      override fun bindEmpty(position: Int, parent: ExpandableItemCategory) {
         val textView = itemView.findViewById<TextView>(R.id.filter_category_parent_text)
         textView.text = parent.itemCategory.parentCategory.name
         val iconId = parent.itemCategory.parentCategory.id
         BaseTreespotApplication.imageManager.loadCategoryIcon(iconId, itemView.findViewById(R.id.filter_category_parent_icon))
         val checkboxOnClickListener = View.OnClickListener {
            onEmptyParentClick(position)
         }
         itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setOnClickListener(checkboxOnClickListener)
         val viewOnClickListener = View.OnClickListener {
            onEmptyParentClick(position)
         }
         itemView.setOnClickListener(viewOnClickListener)
         if (parent.parentCheck) {
            val drawableId = R.drawable.checkbox_active
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageResource(drawableId)
         } else {
            val drawableId = R.drawable.checkbox_inactive
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageResource(drawableId)
         }
      }

      private fun onEmptyParentClick(position: Int) {
         parent.parentCheck = !parent.parentCheck
         adapter?.notifyParentChanged(position)
         onPickedCategoryListChange()
      }

      private fun setCorrectDrawable(parent: ExpandableItemCategory) {
         val (drawableId, isBecauseEveryChildIsSelected) = getCheckboxDrawable(parent.childCheck)
         parent.parentCheck = isBecauseEveryChildIsSelected
         val drawable = ContextCompat.getDrawable(BaseTreespotApplication.application, drawableId)
         if (isHalfActive(drawableId to isBecauseEveryChildIsSelected)) {
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 0.5f
         } else {
            itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).alpha = 1f
         }
         itemView.findViewById<ImageButton>(R.id.filter_parent_checkbox).setImageDrawable(drawable)
      }

      private fun getCheckboxDrawable(childCheck: List<Boolean>): Pair<Int, Boolean> =
         if (childCheck.all { it }) {
            R.drawable.checkbox_active to true
         } else if (childCheck.any { it }) {
            R.drawable.checkbox_active to false
         } else {
            R.drawable.checkbox_inactive to false
         }

      // Active drawable while not every child is selected means only some children are checked.
      fun isHalfActive(pair: Pair<Int, Boolean>): Boolean =
         pair.first == R.drawable.checkbox_active && !pair.second
   }

   inner class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {

      override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
         itemView.findViewById<TextView>(R.id.filter_category_child_name)?.text = child.name
         itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.isChecked = parent.childCheck[childPosition]
         val childOnClickListener: (View) -> Unit = {
            onClicked(parent, childPosition, parentPosition)
         }
         itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.setOnClickListener(childOnClickListener)
         itemView.setOnClickListener {
            itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.isChecked =
               itemView.findViewById<CheckBox>(R.id.filter_child_checkbox)?.isChecked?.not() ?: true
            childOnClickListener(it!!)
         }
         val iconId = child.id
         BaseTreespotApplication.imageManager.loadCategoryIcon(iconId, itemView.findViewById(R.id.filter_category_child_icon))
      }

      private fun onClicked(parent: ExpandableItemCategory, childPosition: Int, parentPosition: Int) {
         parent.childCheck[childPosition] = itemView.findViewById<CheckBox>(R.id.filter_child_checkbox).isChecked
         adapter?.notifyParentChanged(parentPosition)
         onPickedCategoryListChange()
      }
   }

   open fun gatherFilterOptions(list: List<ExpandableItemCategory>): FilterOption? =
      adapter?.let { fromCategoryIdsInItem(gatherCategoryIds(list)) }

   fun gatherSelectedCount(list: List<ExpandableItemCategory>): Int =
      list.fold(0) { acc: Int, expandableCategory ->
         acc + ((if (expandableCategory.parentCheck) 1 else 0) + expandableCategory.childCheck.filter { it }.size)
      }

   fun gatherCategoryIds(list: List<ExpandableItemCategory>): List<Int> = adapter
      ?.let {
         list.fold<ExpandableItemCategory, MutableList<Int>>(mutableListOf()) { acc, expandableCategory ->
            if (expandableCategory.parentCheck) {
               acc.add(expandableCategory.itemCategory.parentCategory.id)
            }
            acc.addAll(expandableCategory
               .childCheck
               .zip(expandableCategory.itemCategory.childCategories)
               .mapNotNull { (checkState, category) -> if (checkState) category.id else null }
            )
            acc
         }
      }
      .orEmpty()

   override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory) = 1
   override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>) = 0
}
