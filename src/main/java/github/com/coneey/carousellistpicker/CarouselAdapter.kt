package github.com.coneey.carousellistpicker

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the items of the wrapped adapter over and over, so the list can be scrolled round without
 * an end in either direction.
 */
class CarouselAdapter(
        private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("UNCHECKED_CAST")
    private val wrapped = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    init {
        // Every carousel position repeats a wrapped one, so any change there redraws the carousel.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    val realItemCount: Int
        get() = adapter.itemCount

    /**
     * Position in the wrapped adapter of a carousel position.
     */
    fun getRealPosition(position: Int): Int = position % realItemCount

    /**
     * A carousel position near the middle that shows the wrapped adapter's first item.
     */
    val middlePosition: Int
        get() = if (realItemCount == 0) 0 else Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % realItemCount

    override fun getItemCount(): Int = if (realItemCount == 0) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int = wrapped.getItemViewType(getRealPosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            wrapped.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        wrapped.onBindViewHolder(holder, getRealPosition(position))
    }
}
