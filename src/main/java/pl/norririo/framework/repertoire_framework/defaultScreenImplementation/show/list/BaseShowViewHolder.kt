/*
 * Row holder for the Show list: it creates one BaseShowBinder for its itemView and hands each
 * bound entity to it, ignoring position. Subclasses can override showBinder.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.list

import android.view.View
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

open class BaseShowViewHolder(itemView: View) : BaseViewHolder<Show>(itemView) {

    protected open val showBinder = BaseShowBinder(itemView)

    override fun bind(position: Int, entity: Show) {
        showBinder.bind(entity)
    }
}
