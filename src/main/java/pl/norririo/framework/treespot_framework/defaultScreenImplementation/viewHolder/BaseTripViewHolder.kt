/*
 * Trip list view holder whose binder is a trip binder.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

open class BaseTripViewHolder(itemView: View) : AbstractItemViewHolder<SimpleTrip>(itemView) {

    /**
     * The lazy delegate builds the trip binder on first access to itemBinder, such as the first
     * bind.
     */
    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy {  BaseTripBinder<SimpleTrip>(itemView) }

}
