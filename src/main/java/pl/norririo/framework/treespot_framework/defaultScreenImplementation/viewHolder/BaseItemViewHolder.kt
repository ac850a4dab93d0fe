/*
 * View holder that takes a ready binder instead of building one.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

class BaseItemViewHolder<T : AbstractSimpleItem>(itemBinder: BaseItemBinder<in T>, itemView: View) :
        AbstractItemViewHolder<T>(itemView) {

    override val itemBinder: BaseItemBinder<T>

    init {
        // The unchecked cast lets a binder written for a supertype of T serve, since it accepts
        // any T.
        @Suppress("UNCHECKED_CAST")
        this.itemBinder = itemBinder as BaseItemBinder<T>
    }
}
