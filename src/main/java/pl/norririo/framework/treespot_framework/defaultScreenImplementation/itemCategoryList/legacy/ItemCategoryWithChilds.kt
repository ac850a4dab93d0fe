/*
 * Parcelable pairing of a parent ItemCategory with its child list, registered as an Entity under
 * the parent's id.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.baseEntity.Entity

@SuppressLint("ParcelCreator")
@Parcelize class ItemCategoryWithChilds(
    var parentCategory: ItemCategory,
    var childCategories: List<ItemCategory>
) : Entity(parentCategory.id), Parcelable {


  /**
   * Equality and hashing come straight from Entity.
   */
  override fun equals(other: Any?): Boolean {
    return super.equals(other)
  }

  override fun hashCode(): Int {
    return super.hashCode()
  }
}
