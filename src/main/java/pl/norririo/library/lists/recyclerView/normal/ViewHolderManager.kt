/*
 * Lets adapters ask subclasses for a view type per item and position, then build the holder
 * matching that type.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup

abstract class ViewHolderManager<T> {

    fun create(viewType: Int, parent: ViewGroup?): BaseViewHolder<T> {
        return createViewHolder(viewType, parent)
    }

    protected abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T>

    abstract fun getType(item: T, position: Int): Int
}
