/*
 * Supplies the row holder for place items, replacing the inherited binder with one whose default
 * distance-from-user text color is the white color resource.
 */
package pl.norririo.treespot.framework.screen.place.placeList

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.treespot.framework.R

class PlaceViewHolder(itemView: View) : BasePlaceViewHolder(itemView) {

    /**
     * Lazy, so the binder and its color lookup through DatabaseInterferer.Memory.context run on
     * first access, not while the holder is constructed.
     */
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy {
        object : BaseItemBinder<SimpleItem>(itemView as ViewGroup) {
            override var defaultDistanceFromUserTextColor =
                ContextCompat.getColor(DatabaseInterferer.Memory.context, R.color.white)
        }
    }
}
