/*
 * Shows an event's details by specialising ItemDetailFragment with the event layout, a brown info
 * pager color and a date range line. It reads its item from the EventDetailViewModel owned by the
 * host activity.
 */
package pl.norririo.treespot.framework.screen.event.detail

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import java.text.SimpleDateFormat
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailFragment

class EventDetailFragment : ItemDetailFragment() {

    override val layoutId: Int = R.layout.fragment_event_detail

    override fun getInfoPagerColor(): Int = ContextCompat.getColor(context!!, R.color.mwk_light_brown)

    /**
     * Uses the pattern shown in the default locale; when both dates format to the same minute only
     * the start appears, when start is null but end is set the text begins with " - ", and when
     * both are null the text is empty.
     */
    override fun setStartDate(dateStartTextView: TextView?, entity: Item) {
        dateStartTextView?.apply {
            val stringBuilder = StringBuilder("")
            val simpleDateFormat = SimpleDateFormat("dd MMM yyyy HH:mm")

            entity.dateStart?.apply {
                stringBuilder.append(simpleDateFormat.format(this))
            }
            // The end date is appended only when it formats differently from the start date
            entity.dateEnd?.apply {
                val dateEndString = simpleDateFormat.format(this)
                if (dateEndString != stringBuilder.toString()) {
                    stringBuilder.append(" - ").append(dateEndString)
                }
            }
            text = stringBuilder.toString()
        }
    }

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        // Throws if the fragment is not attached, since activity is asserted non-null.
        ViewModelProviders.of(activity!!).get(EventDetailViewModel::class.java)
    }
}
