/*
 * Makes an expandable RecyclerView adapter whose view holders and view types all come from an
 * ExpandableViewHolderManager. The library calls the create, bind and type methods; each one hands
 * the work to the manager, passing positions and the items found in the adapter's parent list. The
 * manager gets a reference back to this adapter during construction. A parent with no children is
 * bound through a separate empty path.
 */
package pl.norririo.library.lists.recyclerView.expandable

import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Expandable adapter that takes its view holders and view types from an [ExpandableViewHolderManager].
 */
open class BaseExpandableRecyclerAdapter<P : Parent<C>, C>(parentList: List<P>,
                                                          private val viewHolderManager: ExpandableViewHolderManager<P, C>)
    : ExpandableRecyclerAdapter<P, C, BaseParentViewHolder<P, C>, BaseChildViewHolder<in P, C>>(parentList) {

    init {
        // Runs on construction, so the manager already points at this adapter before any holder is
        // made; one manager serves one adapter at a time.
        viewHolderManager.adapter = this
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<P, C> =
            viewHolderManager.createParentViewHolder(viewType, parentViewGroup)

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): BaseChildViewHolder<in P, C> =
            viewHolderManager.createChildViewHolder(viewType, childViewGroup)

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<P, C>, parentPosition: Int, parent: P) {
        // A parent with an empty child list goes to bindEmpty, so its holder can draw a no-content
        // look.
        if (parent.childList.isEmpty()) parentViewHolder.bindEmpty(parentPosition, parent)
        else parentViewHolder.bind(parentPosition, parent)
    }

    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in P, C>, parentPosition: Int,
                                       childPosition: Int, child: C) {
        // Looks the parent up again by position, because the library passes only the child.
        childViewHolder.bind(parentPosition, childPosition, parentList[parentPosition], child)
    }

    /**
     * Both type lookups read the adapter's current parent list, so positions must match the list
     * the library is showing.
     */
    override fun getParentViewType(parentPosition: Int): Int =
            viewHolderManager.getParentType(parentPosition, parentList[parentPosition])

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int =
            viewHolderManager.getChildType(parentPosition, childPosition, parentList[parentPosition].childList[childPosition])

    /**
     * The library uses this to tell which create method to call, so the manager's parent and child
     * type numbers must not overlap.
     */
    override fun isParentViewType(viewType: Int): Boolean = viewHolderManager.isParentViewType(viewType)
}
