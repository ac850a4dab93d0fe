/*
 * Binds one VenueWithShow row. The show goes to a BaseShowBinder, and the hour and place views get
 * the show time and venue name.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import android.view.View
import android.widget.TextView

import java.text.SimpleDateFormat

import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

open class BaseVenueWithShowViewHolder(
        itemView: View
) : BaseViewHolder<VenueWithShow>(itemView) {

    protected val showBinder = BaseShowBinder(itemView)

    /**
     * Views are looked up on every bind and skipped when they are absent or are not TextViews. The
     * time is shown as HH:mm (19:05, for example), and a null time leaves the hour text null.
     */
    override fun bind(position: Int, entity: VenueWithShow) {
        with(entity) {
            showBinder.bind(show)
            (itemView.findViewById<View>(R.id.hour) as? TextView)?.text = venueShowTime.time?.toDefaultString(SimpleDateFormat("HH:mm"))
            (itemView.findViewById<View>(R.id.place) as? TextView)?.text = venueShowTime.venueName
        }
    }
}
