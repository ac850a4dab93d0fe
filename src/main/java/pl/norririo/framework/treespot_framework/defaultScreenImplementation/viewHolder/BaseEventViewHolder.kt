/*
 * Event list view holder whose binder writes the event start date itself instead of using the
 * provided date string.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat

import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent

open class BaseEventViewHolder (itemView: View) : AbstractItemViewHolder<SimpleEvent>(itemView) {

    override val itemBinder: BaseItemBinder<SimpleEvent> =
        object : BaseEventBinder<SimpleEvent>(itemView) {
            override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
                dateStartTextView?.apply {
                    // The pattern gives a four-digit year, two-digit month and day joined by
                    // hyphens, in the default locale; a null dateStart leaves the text unchanged.
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    entity.dateStart?.apply { text = sdf.format(this) }
                }

            }
        }
}
