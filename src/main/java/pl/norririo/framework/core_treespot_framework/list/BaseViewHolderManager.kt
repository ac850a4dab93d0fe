/*
 * Wraps one creator function as a ViewHolderManager that reports view type 0 for every item. All
 * positions therefore share one holder kind built by that creator.
 */
package pl.norririo.framework.core_treespot_framework.list

import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

class BaseViewHolderManager<T>(
    private val viewHolderCreator: (parent: ViewGroup) -> BaseViewHolder<T>
): ViewHolderManager<T>() {

    override fun getType(item: T, position: Int) = 0

    // The parent is handed to the creator as is, even when null.
    @Suppress("UNCHECKED_CAST")
    override fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T> =
        (viewHolderCreator as (ViewGroup?) -> BaseViewHolder<T>)(parent)
}
