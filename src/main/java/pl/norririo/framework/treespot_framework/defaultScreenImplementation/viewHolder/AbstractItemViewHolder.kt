/*
 * Base list view holder for simple items that hands all drawing to a binder built on the item view
 * with overridable view ids. A full bind passes the whole entity to the binder, while a payload
 * bind only refreshes the distance text and, when a last successful location is known, the
 * location-dependent parts.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import android.view.ViewGroup

import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.location_provider_library.location.LastLocation

abstract class AbstractItemViewHolder<T : AbstractSimpleItem>(itemView: View)
    : BaseViewHolder<T>(itemView) {

    open val hidePagerWhenNoPhoto = true

    override fun bind(position: Int, entity: T) {
        itemBinder.bind(entity)
    }

    override fun bindWithPayload(position: Int, item: T, payloads: MutableList<Any>) {
        // The first payload carries the formatted distance from the user
        val distanceFromUser = payloads[0] as String
        // Requires a non-empty payload list whose first entry is a String; an empty string skips
        // both refreshes.
        if (distanceFromUser.isNotEmpty()) {
            itemBinder.rebindDinstanceFromUser(distanceFromUser)
            LastLocation.lastSuccessLocation?.location?.let {
                itemBinder.rebindOnNewLocation(it)
            }
        }
    }


    /**
     * Subclasses override the id getters to map the binder onto their own layouts.
     */
    open val itemBinder: BaseItemBinder<T> =
        BaseItemBinder<T>(itemView as ViewGroup, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceFromUserSwitcherId, distanceFromUserTextId)

    open val nameId: Int get() = R.id.item_name
    open val imageId: Int get() = R.id.item_image
    open val addressId: Int get() = R.id.item_address
    open val categoryIconId: Int get() = R.id.item_category_icon
    open val distanceFromUserSwitcherId: Int get() = R.id.item_distance_from_user_switcher
    open val distanceFromUserTextId: Int get() = R.id.item_distance_from_user
}
