/*
 * Place list view holder using the base binder and default view ids unchanged.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.treespot_framework.entities.SimpleItem

open class BasePlaceViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {

}
