/*
 * Creates parent and child view holders and chooses their view type ints for an expandable
 * RecyclerView adapter, inflating layouts through the shared layout inflater.
 */
package pl.norririo.library.lists.recyclerView.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent

abstract class ExpandableViewHolderManager<P : Parent<C>, C>(protected val layoutInflater: LayoutInflater) {

    var adapter: BaseExpandableRecyclerAdapter<P, C>? = null

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<P, C>

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<P, C>

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int

    /**
     * Only type 0 counts as a parent here, so a child type of 0 would be read as a parent unless
     * this is overridden.
     */
    open fun isParentViewType(viewType: Int) = viewType == 0

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int

}
