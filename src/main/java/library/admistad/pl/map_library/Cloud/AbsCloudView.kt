/*
 * Builds cloud bubbles inside a FrameLayout over the map and places them. showView inflates the
 * subclass layout, wraps it in a CloudBox found by the subclass ids, and fills its linear
 * container with one prepareView view per current item. It then adds the cloud to the container,
 * positions it and fades it in. The returned Cloud is moved with updatePosition and taken down
 * with remove, and item clicks reach onItemSelectedListener together with their cloud.
 */
package library.admistad.pl.map_library.Cloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A cloud is a bubble over the map that lists items next to a point of the map and lets the user
 * pick one. Subclasses give the layout and its ids, and the view of each item.
 */
abstract class AbsCloudView<T>(val container: FrameLayout) {

    val context: Context = container.context

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Read when a click happens, so a listener set after showView still reaches clouds already on
     * screen.
     */
    var onItemSelectedListener: OnItemSelectedListener<T>? = null

    private var items: List<T> = listOf()

    abstract fun getLinearContainerId(): Int

    abstract fun getCloudViewLayoutId(): Int

    abstract fun getBoxItemContainerId(): Int

    abstract fun getBoxIndicatorBottomId(): Int

    abstract fun getBoxIndicatorTopId(): Int

    abstract fun prepareView(item: T): View

    /**
     * Fade time of the cloud in milliseconds; 0 shows and removes it at once.
     */
    open fun getDuration(): Long = DEFAULT_DURATION

    /**
     * Items of the clouds shown from now on.
     */
    fun setItems(items: List<T>) {
        this.items = items
    }

    /**
     * Builds a cloud with the current items, adds it to the container and points it at (x, y).
     */
    fun showView(x: Int, y: Int): Cloud<T> {
        // Inflated without attaching, so the call returns the cloud's own root view; the container
        // adds it below.
        val cloudBoxView = inflater.inflate(getCloudViewLayoutId(), container, false)
        val cloudBox = CloudBox(container, cloudBoxView, getBoxItemContainerId(), getLinearContainerId(),
                getBoxIndicatorBottomId(), getBoxIndicatorTopId())
        val cloud = Cloud<T>(cloudBox, getDuration())
        for (item in items) {
            val itemView = prepareView(item)
            itemView.setOnClickListener { onItemSelectedListener?.onItemSelected(cloud, item) }
            cloudBox.linearContainer.addView(itemView)
        }
        container.addView(cloudBoxView)
        cloud.updatePosition(x, y)
        if (getDuration() > 0) {
            // Starts transparent and fades to opaque over getDuration() milliseconds, 200 by
            // default.
            cloudBoxView.alpha = 0f
            cloudBoxView.animate().alpha(1f).setDuration(getDuration()).start()
        }
        return cloud
    }

    /**
     * A shown cloud. It sits above its point with the bottom indicator when there is room above,
     * otherwise below it with the top indicator; horizontally it is centred on the point and kept
     * inside the container.
     */
    class Cloud<T> internal constructor(private val cloudBox: CloudBox, private val duration: Long) {

        /**
         * Set by remove(). From then on, updatePosition and further remove calls do nothing, even
         * while the fade-out still shows the view.
         */
        var isRemoved: Boolean = false
            private set

        fun updatePosition(x: Int, y: Int) {
            if (isRemoved) return
            val view = cloudBox.cloudBoxView
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            cloudBox.boxIndicatorBottom.visibility = View.VISIBLE
            cloudBox.boxIndicatorTop.visibility = View.GONE
            view.measure(unspecified, unspecified)
            var top = y - view.measuredHeight
            if (top < 0) {
                cloudBox.boxIndicatorBottom.visibility = View.GONE
                cloudBox.boxIndicatorTop.visibility = View.VISIBLE
                // Measured again because swapping which indicator is GONE can change the box's
                // height. For y = 50 and a box 120 px tall, top is -70, so the box moves under the
                // point with top = 50.
                view.measure(unspecified, unspecified)
                top = y
            }
            // coerceAtLeast(0) keeps the range valid when the box is wider than the container,
            // since coerceIn throws when the maximum is below the minimum.
            val maxLeft = (cloudBox.container.width - view.measuredWidth).coerceAtLeast(0)
            val left = (x - view.measuredWidth / 2).coerceIn(0, maxLeft)
            // In a container 1000 px wide, a 300 px box at x = 100 would start at -50 and is
            // pushed to 0. The shift is then -50, which moves the indicators 50 px left of the box
            // centre.
            view.translationX = left.toFloat()
            // The indicators stay under the point even when the box is pushed back inside.
            val shift = (x - left - view.measuredWidth / 2).toFloat()
            cloudBox.boxIndicatorBottom.translationX = shift
            cloudBox.boxIndicatorTop.translationX = shift
            view.translationY = top.toFloat()
        }

        fun remove() {
            if (isRemoved) return
            isRemoved = true
            val view = cloudBox.cloudBoxView
            if (duration > 0) {
                // The view stays in the container until the fade ends, and withEndAction then
                // removes it.
                view.animate().alpha(0f).setDuration(duration).withEndAction { cloudBox.container.removeView(view) }.start()
            } else {
                cloudBox.container.removeView(view)
            }
        }
    }

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }

    companion object {
        const val DEFAULT_DURATION = 200L
    }
}
