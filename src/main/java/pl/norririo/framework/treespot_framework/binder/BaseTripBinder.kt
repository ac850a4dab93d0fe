/*
 * Binds a trip's distance and duration onto an item view, after BaseItemBinder has bound the
 * item's common fields. The extra views are looked up by the IDs passed to the constructor, which
 * default to the R.id values. bind takes the two values from a SimpleTrip or Trip and gives them
 * to the two setters. Each setter shows its text and icon when the value is positive and hides
 * both otherwise.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.extensions.toDurationStringFormat
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

open class BaseTripBinder<T: AbstractSimpleItem>(itemView: View,
                                                 hidePagerWhenNoPhoto: Boolean = true,
                                                 nameId: Int = R.id.item_name,
                                                 imageId: Int = R.id.item_image,
                                                 addressId: Int = R.id.item_address,
                                                 categoryIconId: Int = R.id.item_category_icon,
                                                 distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
                                                 distanceTextViewId: Int = R.id.item_distance_from_user,
                                                 itemDistanceFromUserIcon: Int = R.id.item_distance_from_user_icon,

                                                 itemDistanceIconId: Int = R.id.item_distance_icon,
                                                 itemDistanceTextViewId: Int = R.id.item_distance,
                                                 itemDurationIconId: Int = R.id.item_duration_icon,
                                                 itemDurationTextViewId: Int = R.id.item_duration
): BaseItemBinder<T>(itemView, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceTextSwitcherId, distanceTextViewId, itemDistanceFromUserIcon) {

    /**
     * findViewById runs once, on first access, and the result is kept; it is null when the layout
     * lacks the ID, so every use goes through a safe call.
     */
    protected val distanceTextView: TextView? by lazy {
        itemView.findViewById<TextView>(itemDistanceTextViewId)
    }

    protected val durationTextView: TextView? by lazy {
        itemView.findViewById<TextView>(itemDurationTextViewId)
    }

    protected val durationIcon: ImageView? by lazy {
        itemView.findViewById<ImageView>(itemDurationIconId)
    }

    protected val distanceIcon: ImageView? by lazy {
        itemView.findViewById<ImageView>(itemDistanceIconId)
    }

    override fun bind(entity: T) {
        super.bind(entity)
        // Each branch builds a Pair of distance and duration; any other entity type yields null,
        // so ?.run skips both setters and only the base binding applies.
        when (entity) {
            is SimpleTrip -> entity.distance to entity.duration
            is Trip -> entity.distance to entity.duration
            else -> null
        }?.run {
            setTripDistance(distanceTextView, first)
            setTripDuration(durationTextView, second)
        }
    }

    /**
     * Open so subclasses can change how duration is shown; bind passes durationTextView here.
     */
    protected open fun setTripDuration(view: TextView?, duration: Int) {
        // When the text view is missing, nothing changes, including the duration icon.
        view?.let {
            // Zero or a negative duration hides both the text and the icon; a positive value is
            // widened to Long for the formatter.
            if (duration > 0) {
                view.text = duration.toLong().toDurationStringFormat()
                durationIcon?.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            } else {
                durationIcon?.visibility = View.GONE
                view.visibility = View.GONE
            }
        }
    }

    protected open fun setTripDistance(view: TextView?, distance: Double) {
        view?.let {
            // For example, a distance of 2.5 is passed to the formatter as 2500.0; zero or a
            // negative value hides both the text and the icon.
            if (distance > 0) {
                // distance is stored in kilometres, formatter expects metres
                view.text =  (distance*1000).toDistanceStringFormat()
                distanceIcon?.visibility = View.VISIBLE
                view.visibility = View.VISIBLE
            } else {
                distanceIcon?.visibility = View.GONE
                view.visibility = View.GONE
            }
        }
    }
}
