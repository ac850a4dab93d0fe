/*
 * Shows an IdentifiableEntity list in a RecyclerView through ListAdapter, which diffs each
 * submitted list against the current one using the given callback; by default that callback
 * matches items by id. View types and holders come from a ViewHolderManager, items are read with
 * getItem, and clicks reach onViewClicked with the view type, position and item.
 */
package pl.norririo.library.lists.recyclerView.system

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

open class DifferentialListAdapter<T : IdentifiableEntity>(
        private val viewHolderManager: ViewHolderManager<T>,
        diffCallback: DiffUtil.ItemCallback<T> = DefaultItemCallback<T>(),
        val disableClicks:Boolean = false)
    : ListAdapter<T, BaseViewHolder<T>>(diffCallback) {

    open var onViewClicked: ((viewId: Int, position: Int, item: T) -> Unit)? = null

    // An empty list is submitted as null
    override fun submitList(list: MutableList<T>?) {
        val mutableList: MutableList<T>? = if(list!=null && list.isEmpty()){null}else{list}
        super.submitList(mutableList)
    }

    fun getItemOnPosition(position: Int): T? {
        var entity: T? = null
        // getItem throws for a position outside the current list, and the catch turns that into a
        // null result; for example, position 5 in a 5-item list gives null.
        try {
            entity = getItem(position)
        } catch (e: IndexOutOfBoundsException) {
        }
        return entity
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val lastPosition = itemCount - 1
        holder.bindViewHolder(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val holder =  viewHolderManager.create(viewType, parent)
        if(disableClicks) {
            holder.onClick = null
        }else {
            // The position is read when clicked so a recycled holder reports its current item; a
            // NO_POSITION result drops the click.
            holder.onClick = {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onViewClicked?.invoke(viewType, adapterPosition, getItem(adapterPosition))
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // Non-empty payloads let the holder apply a partial update instead of a full bind.
        if (payloads.isNotEmpty()) {
            holder.bindWithPayload(position, getItem(position), payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {

        println("Getting for position ${position}")
        return viewHolderManager.getType(getItem(position), position)

    }

}
