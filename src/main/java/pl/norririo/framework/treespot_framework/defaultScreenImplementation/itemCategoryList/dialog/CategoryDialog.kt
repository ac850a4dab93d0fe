/*
 * Shows the child categories stored in the fragment arguments as a list dialog. The dialog is
 * titled with the parent category and shows that category's icon. Tapping an item forwards the
 * tapped view's id to categoryClickHandler. putCategories has to fill the arguments before the
 * dialog is created; without arguments, onCreateDialog falls back to the plain DialogFragment
 * dialog. Subclasses can change the dialog through customizeDialog, iconLoaderOptions and
 * loadIcon.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.dip

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryList
import pl.norririo.framework.treespot_framework.extensions.putCategory
import pl.norririo.framework.treespot_framework.extensions.putCategoryList

open class CategoryDialog: DialogFragment() {
  var categoryClickHandler: OnCategoryClickHandler? = null

  open val iconLoaderOptions: RequestOptions = RequestOptions()
      .fitCenter()
      .diskCacheStrategy(DiskCacheStrategy.ALL)

  open fun loadIcon(iconView: ImageView, id: Int?) {
    // Returns early when the fragment is detached or there is no parent category id, so the icon
    // view keeps the placeholder drawable.
    activity ?: return
    id ?: return

    BaseTreespotApplication.imageManager.loadCategoryIcon(id, iconView, requestOptions = iconLoaderOptions)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    arguments?.let {
      val childCategories = it.getCategoryList()
      val parentCategory = it.getCategory()

      // A fragment without a context at creation time throws here instead of building the dialog.
      val dialog = MaterialDialog.Builder(context ?: throw NullPointerException())
          .apply {
            val childNames = childCategories.map { it.name }
            items(childNames)
            // Names and ids are both mapped from childCategories, so index i of each list refers
            // to the same child.
            val childIDs = childCategories.map { it.id }
            itemsIds(childIDs.toIntArray())

            // The handler gets itemView.id rather than the position, so it depends on the ids
            // passed to itemsIds being the ids of the item views.
            itemsCallback { dialog, itemView, position, text ->
              categoryClickHandler?.onCategoryClick(itemView.id)
            }
            // Without a parent category, no title or placeholder icon is set, and loadIcon later
            // does nothing.
            parentCategory?.let {parent ->
              title(parent.name)
              iconRes(R.drawable.notify_panel_notification_icon_bg)
              maxIconSize(60)
            }
          }
          .let { builder -> customizeDialog(builder) }
          .build()

      // Turns off the overscroll effect of the item list.
      dialog.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
      // Once attached, the icon view is resized to 30x30 dp with an 8 dp end margin, replacing the
      // size limit set on the builder.
      activity?.let {
        val width = it.dip(30)
        val height = it.dip(30)
        val layoutParams = LinearLayout.LayoutParams(width, height).apply {
          marginEnd = it.dip(8)
        }
        dialog.iconView.layoutParams = layoutParams
      }
      loadIcon(dialog.iconView, parentCategory?.id)


      return dialog
    } ?: return super.onCreateDialog(savedInstanceState)
  }

  /**
   * Replaces any existing arguments and returns this, so it can be chained before the dialog is
   * shown.
   */
  fun putCategories(category: ItemCategory, childCategories: List<ItemCategory>): CategoryDialog {
    arguments = Bundle().apply {
      putCategoryList(childCategories)
      putCategory(category)
    }

    return this
  }

  /**
   * Runs after the items, callback and title are set and before build(), so an override can change
   * or replace them. By default it returns the builder unchanged.
   */
  open fun customizeDialog(builder: MaterialDialog.Builder): MaterialDialog.Builder {
    return builder
  }
}
