package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ChildViewHolder

/**
 * Inherit class for child element of vertical expandable list element.
 */
abstract class BaseChildViewHolder<P, C>(itemView: View) : ChildViewHolder<C>(itemView) {
    /**
     * Should bind element with data.
     * @param parentPosition the adapter position of the parent for which to return a child
     * @param childPosition the adapter position of the child, relative only to its parent
     * @param parent the parent whose child to return
     * @param child the element to return
     */
    abstract fun bind(parentPosition: Int, childPosition: Int, parent: P, child: C)
}
