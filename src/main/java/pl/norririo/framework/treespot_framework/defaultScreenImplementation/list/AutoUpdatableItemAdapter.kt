/*
 * Computes a RecyclerView diff between two item lists off the main thread and hands the result
 * back on the UI thread. Items are matched by id and their contents by a caller-supplied check.
 * Changed items carry their new distanceFromUser as payload, so the callback can dispatch the
 * result to the adapter.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import java.util.concurrent.Future

interface AutoUpdatableItemAdapter {

    fun <T : AbstractSimpleItem> RecyclerView.Adapter<*>.autoNotify(
            oldList: List<T>,
            newList: List<T>,
            compareContent: (T, T) -> Boolean = { _, _ -> true },
            onCalculateFinished: (DiffUtil.DiffResult) -> Unit): Future<Unit> {

        // The returned Future lets the caller cancel a stale diff. Both lists are read on a
        // background thread, so they must not change until the callback runs.
        return doAsync {
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return oldList[oldItemPosition].id == newList[newItemPosition].id
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // The default check always returns true, so with it only insertions, removals
                    // and moves are reported, never changes.
                    return compareContent(oldList[oldItemPosition], newList[newItemPosition])
                }

                override fun getOldListSize() = oldList.size

                override fun getNewListSize() = newList.size

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    // Called only for pairs with equal ids whose contents differ; the payload is
                    // the new item's distance.
                    return newList[newItemPosition].distanceFromUser
                }

            })

            // Applying a DiffResult to an adapter must happen on the UI thread.
            uiThread {
                onCalculateFinished(result)
            }
        }
    }

}
