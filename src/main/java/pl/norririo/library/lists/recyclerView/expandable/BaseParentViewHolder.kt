package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Inherit class for parent element of vertical expandable list element.
 */
abstract class BaseParentViewHolder<P : Parent<C>, C> protected constructor(itemView: View) :
    ParentViewHolder<P, C>(itemView) {

    /**
     * Should bind element with data in case there is empty children list of parent.
     * For default behavior of adapter, implement this method in the same way as [pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder.bind] is implemented.
     * Otherwise if on specific position you want to inform user that there are no objects, do that.
     * For default implementation see [pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder.bind]
     * @param position Position of the item whose data we want within the adapter's data set
     * @param parent Parent object that could not have children.
     */
    open fun bindEmpty(position: Int, parent: P) {
        // Default treats a parent without children like any other parent; override to show an
        // empty state instead.
        bind(position, parent)
    }

    /**
     * Should bind element with data.
     * @param position Position of the item whose data we want within the adapter's data set
     * @param parent Parent object
     */
    abstract fun bind(position: Int, parent: P)
}
