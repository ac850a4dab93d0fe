/*
 * Two items match when equalsById holds, and their contents always count as equal, so a matched
 * item is never reported as changed.
 */
package pl.norririo.library.lists.recyclerView.system

import androidx.recyclerview.widget.DiffUtil
import pl.norririo.library.baseEntity.IdentifiableEntity

open class DefaultItemCallback<T:IdentifiableEntity>: DiffUtil.ItemCallback<T>(){
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
                return oldItem.equalsById(newItem)
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return true
    }
}
