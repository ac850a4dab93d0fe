/*
 * An ItemTouchHelper callback that allows only left swipes and no drags. While a row is being
 * swiped, it paints the delete background and icon on the canvas before the default drawing moves
 * the row itself.
 */
package pl.norririo.framework.core_treespot_framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.R

/**
 * Swipe to the left to delete a row: a red background with a delete icon, margin pixels from the
 * right edge, shows under the swiped row. Subclasses remove the item in onSwiped.
 */
abstract class SwipeToDelete(context: Context?, private val margin: Int = 0) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Without a context, the background colour is 0, which is fully transparent, and the icon is
     * null, so a swipe shows nothing beneath the row.
     */
    private val background = ColorDrawable(context?.let { ContextCompat.getColor(it, R.color.swipe_delete_background) } ?: 0)
    private val icon = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_swipe_delete) }

    /**
     * Returning false refuses every move; the drag directions passed to the superclass are 0
     * anyway.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // dX is negative for a left swipe, so the background spans from right plus dX to the right
        // edge; at dX of -120 it covers the last 120 pixels of the row.
        background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        background.draw(c)
        icon?.let {
            val top = itemView.top + (itemView.height - it.intrinsicHeight) / 2
            val right = itemView.right - margin
            it.setBounds(right - it.intrinsicWidth, top, right, top + it.intrinsicHeight)
            it.draw(c)
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
