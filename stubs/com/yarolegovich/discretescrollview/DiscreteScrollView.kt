// Stand-in for com.yarolegovich:discrete-scrollview 1.4 (DiscreteScrollView), which no registry
// serves: a horizontal RecyclerView that snaps items to its centre, hands each child's offset from the
// centre to the item transformer and reports the centred item. Only the members the project calls.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

open class DiscreteScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }

    private val onItemChangedListeners = ArrayList<OnItemChangedListener<ViewHolder>>()
    private var itemTransformer: DiscreteScrollItemTransformer? = null
    private var snapHelper: SnapHelper = PagerSnapHelper()
    private var currentItem = NO_POSITION

    init {
        // A plain horizontal LinearLayoutManager does the layout here, and callers can replace it;
        // the library lays items out with its own layout manager and throws if setLayoutManager is
        // called.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        clipToPadding = false
        snapHelper.attachToRecyclerView(this)
    }

    /** With true a fling may pass several items before snapping, with false it moves one item. */
    fun setSlideOnFling(result: Boolean) {
        snapHelper.attachToRecyclerView(null)
        snapHelper = if (result) LinearSnapHelper() else PagerSnapHelper()
        snapHelper.attachToRecyclerView(this)
    }

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        itemTransformer = transformer
        applyItemTransformation()
    }

    @Suppress("UNCHECKED_CAST")
    fun addOnItemChangedListener(onItemChangedListener: OnItemChangedListener<*>) {
        onItemChangedListeners.add(onItemChangedListener as OnItemChangedListener<ViewHolder>)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Side padding of half the free space lets the first and the last item reach the centre.
        val first = getChildAt(0)
        val side = if (first != null) (width - first.width) / 2 else 0
        if (first != null && side >= 0 && paddingLeft != side) {
            setPadding(side, paddingTop, side, paddingBottom)
            // Before any item was current, the items are laid out again from the first, centred in
            // the new padding (else, when all items fit, the last one was nearest the centre).
            if (currentItem == NO_POSITION) {
                scrollToPosition(0)
                super.onLayout(changed, l, t, r, b)
            }
        }
        applyItemTransformation()
        if (scrollState == SCROLL_STATE_IDLE) notifyIfCurrentItemChanged()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyItemTransformation()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) notifyIfCurrentItemChanged()
    }

    private fun applyItemTransformation() {
        val transformer = itemTransformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val offset = (child.left + child.width / 2f - centre) / child.width.coerceAtLeast(1)
            transformer.transformItem(child, offset.coerceIn(-1f, 1f))
        }
    }

    private fun notifyIfCurrentItemChanged() {
        // Unscrolled, the first item is the centred one (the side padding puts it there).
        val view = if (computeHorizontalScrollOffset() == 0) getChildAt(0) else layoutManager?.let { snapHelper.findSnapView(it) }
        val position = if (view != null) getChildAdapterPosition(view) else NO_POSITION
        if (position == NO_POSITION || position == currentItem) return
        currentItem = position
        val holder = getChildViewHolder(view!!)
        onItemChangedListeners.forEach { it.onCurrentItemChanged(holder, position) }
    }
}
