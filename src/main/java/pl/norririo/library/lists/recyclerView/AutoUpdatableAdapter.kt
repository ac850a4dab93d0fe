/*
 * Calculates a DiffUtil diff between two lists of identifiable entities, matching items by id and
 * leaving content comparison and change payloads to the supplied lambdas. The result is only
 * computed, on the calling thread; the caller dispatches it to an adapter.
 */
package pl.norririo.library.lists.recyclerView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.baseEntity.IdentifiableEntity

interface AutoUpdatableAdapter {
    fun <T : IdentifiableEntity> RecyclerView.Adapter<*>.autoNotify(
        oldList: List<T>,
        newList: List<T>,
        compareContent: (T, T) -> Boolean,
        payloadCreator: ((oldItem: T, newItem: T) -> Any?)
    ): DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        // DiffUtil compares contents and asks for payloads only on pairs matched here by id.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].equalsById(newList[newItemPosition])

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            compareContent(oldList[oldItemPosition], newList[newItemPosition])

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) =
            payloadCreator(oldList[oldItemPosition], newList[newItemPosition])
    })
}
