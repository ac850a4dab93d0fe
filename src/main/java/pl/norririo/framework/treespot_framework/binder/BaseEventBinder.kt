/*
 * Extends the item binder so that it also fills start and end date views. It runs the base binding
 * first, then writes dates only when the item is a SimpleEvent. Subclasses can change the view ids
 * or how dates are shown by overriding the open id getters and the two setter hooks.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

open class BaseEventBinder<T : AbstractSimpleItem>(
        itemView: View,
        hidePagerWhenNoPhoto: Boolean = true,
        nameId: Int = R.id.item_name,
        imageId: Int = R.id.item_image,
        addressId: Int = R.id.item_address,
        categoryIconId: Int = R.id.item_category_icon,
        distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
        distanceTextViewId: Int = R.id.item_distance_from_user,
        itemDistanceFromUserIcon: Int = R.id.item_distance_from_user_icon


) :
        BaseItemBinder<T>(
                itemView,
                hidePagerWhenNoPhoto,
                nameId,
                imageId,
                addressId,
                categoryIconId,
                distanceTextSwitcherId,
                distanceTextViewId,
                itemDistanceFromUserIcon
        ) {
    /**
     * Read by the base constructor through findViewById below. An override must work as a getter:
     * an override with a backing field would not be set yet at that point, and an id of 0 would be
     * looked up.
     */
    open val dateStartId: Int
        get() = R.id.item_date_start

    open val dateEndId: Int
        get() = R.id.item_date_end
    /**
     * Nullable because the layout may lack the view. A null view makes setStartDate and setEndDate
     * do nothing.
     */
    val dateStartTextView: TextView? = itemView.findViewById(dateStartId)
    val dateEndTextView: TextView? = itemView.findViewById(dateEndId)
    override fun bind(item: T) {
        super.bind(item)
        // Only SimpleEvent has dates. For any other item the pair is null, and the date views keep
        // whatever text they already had.
        val datesPair = when (item) {
            is SimpleEvent -> item.run { Pair(stringDateStart, stringDateEnd) }
            else -> null
        }


        datesPair?.let { (startDateString, endDateString) ->
            setStartDate(dateStartTextView, startDateString, item)
            setEndDate(dateEndTextView, endDateString, item)
        }

    }

    /**
     * Gets the item as well as the string, so an override can format or style by item. The default
     * just copies the string.
     */
    open fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, item: T) {
        dateStartTextView?.let {
            it.text = stringStartDate
        }
    }

    open fun setEndDate(dateEndTextView: TextView?, stringEndDate: String, item: T) {
        dateEndTextView?.let {
            it.text = stringEndDate
        }
    }
}
