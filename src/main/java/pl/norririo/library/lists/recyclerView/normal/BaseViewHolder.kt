/*
 * Base view holder that sets up an optional click callback by position, then hands binding to the
 * subclass.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var onClick: ((Int) -> Unit)? = null

    open fun bindViewHolder(position: Int, entity: T) {
        if (onClick != null) {
            itemView.isClickable = true
            itemView.setOnClickListener {
                // Reports the position passed to this bind call, not the holder's current adapter
                // position.
                onClick?.invoke(position)
            }
        } else {
            itemView.isClickable = false
        }
        bind(position, entity)
    }

    protected abstract fun bind(position: Int, entity: T)

    open fun release() {}

    open fun bindWithPayload(position: Int, t: T, payloads: MutableList<Any>) {}
}
