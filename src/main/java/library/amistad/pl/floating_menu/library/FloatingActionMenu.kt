/*
 * Shows the sub-action views around the main view while the menu is open. open adds each view to
 * the content view with margins that centre it on a point from getPositions, which spreads the
 * points over the arc around getCenter. close animates the views back to that centre and removes
 * them. Both return early when isOpen already has the wanted value, and both report each change to
 * the optional listener.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Menu of sub-action views that open on an arc of [radius] pixels around the view it is attached
 * to, from [START_ANGLE] to [END_ANGLE] degrees (clockwise from the right, so 180 to 270 is the
 * quarter to the left and above). A click on the attached view opens or closes it. The open views
 * live in the activity's content view.
 */
class FloatingActionMenu private constructor(
        private val mainActionView: View,
        private val radius: Int,
        private val subActionViews: List<View>,
        private val stateChangeListener: MenuStateChangeListener?
) {

    var isOpen: Boolean = false
        private set

    init {
        // Replaces any click listener the main view had; a click toggles the menu with animation.
        mainActionView.setOnClickListener { if (isOpen) close(true) else open(true) }
    }

    fun open(animated: Boolean) {
        if (isOpen) return
        // Without a content view in the main view's window nothing is shown and the menu stays
        // closed.
        val container = getContainer() ?: return
        val center = getCenter(container)
        val positions = getPositions(center)
        subActionViews.forEachIndexed { index, view ->
            val params = view.layoutParams as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(view.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                            view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT)
            // A width of zero or less, such as WRAP_CONTENT or MATCH_PARENT, falls back to the
            // measured size, which is zero for a view never measured.
            val width = if (params.width > 0) params.width else view.measuredWidth
            val height = if (params.height > 0) params.height else view.measuredHeight
            // The margins put the view's centre on its arc point: a 100 px wide view centred at x
            // 400 gets a left margin of 350.
            params.leftMargin = positions[index].x - width / 2
            params.topMargin = positions[index].y - height / 2
            params.gravity = Gravity.TOP or Gravity.START
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view, params)
            // Cancelling also drops the end action of an unfinished close animation, which would
            // otherwise remove the view just added.
            view.animate().cancel()
            if (animated) {
                // The view starts drawn at the main view's centre at zero size, then moves and
                // grows into its place.
                view.translationX = (center.x - positions[index].x).toFloat()
                view.translationY = (center.y - positions[index].y).toFloat()
                view.scaleX = 0f
                view.scaleY = 0f
                view.animate().translationX(0f).translationY(0f).scaleX(1f).scaleY(1f)
                        .setDuration(ANIMATION_DURATION).start()
            } else {
                view.translationX = 0f
                view.translationY = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }
        }
        isOpen = true
        stateChangeListener?.onMenuOpened(this, animated)
    }

    fun close(animated: Boolean) {
        if (!isOpen) return
        // When the content view is gone the views still close, but without animation.
        val container = getContainer()
        val center = container?.let { getCenter(it) }
        subActionViews.forEach { view ->
            val parent = view.parent as? ViewGroup ?: return@forEach
            view.animate().cancel()
            if (animated && center != null) {
                val params = view.layoutParams as FrameLayout.LayoutParams
                // Moves the view by the distance from its resting centre (margin plus half its
                // size) to the main view's centre, and removes it only when the animation ends.
                view.animate()
                        .translationX((center.x - params.leftMargin - view.width / 2).toFloat())
                        .translationY((center.y - params.topMargin - view.height / 2).toFloat())
                        .scaleX(0f).scaleY(0f)
                        .setDuration(ANIMATION_DURATION)
                        .withEndAction { parent.removeView(view) }
                        .start()
            } else {
                parent.removeView(view)
            }
        }
        // Set at once, so a click during the closing animation opens the menu again, and open
        // cancels the animation before re-adding each view.
        isOpen = false
        stateChangeListener?.onMenuClosed(this, animated)
    }

    /**
     * Centres of the sub-action views on the arc around [center]. On a full circle the last view
     * would cover the first, so the circle is split into as many parts as there are views.
     */
    private fun getPositions(center: Point): List<Point> {
        // With three views the 90 degree sweep is cut into two parts, giving 180, 225 and 270
        // degrees. For radius 100 around (500, 800) that is (400, 800), (429, 729) and (500, 700),
        // since screen y grows downward.
        val count = subActionViews.size
        val sweep = END_ANGLE - START_ANGLE
        val parts = if (abs(sweep) >= 360f || count <= 1) count else count - 1
        return (0 until count).map { index ->
            val angle = (START_ANGLE + if (parts == 0) 0f else sweep * index / parts) * PI / 180.0
            Point(center.x + (radius * cos(angle)).roundToInt(), center.y + (radius * sin(angle)).roundToInt())
        }
    }

    /**
     * Null when the main view's window has no android.R.id.content view or that view is not a
     * ViewGroup.
     */
    private fun getContainer(): ViewGroup? =
            mainActionView.rootView.findViewById(android.R.id.content) as? ViewGroup

    /**
     * Centre of the main action view in the coordinates of [container].
     */
    private fun getCenter(container: ViewGroup): Point {
        val mainLocation = IntArray(2)
        val containerLocation = IntArray(2)
        mainActionView.getLocationInWindow(mainLocation)
        container.getLocationInWindow(containerLocation)
        // Both locations are window coordinates, so their difference is the main view's offset
        // inside the container.
        return Point(mainLocation[0] - containerLocation[0] + mainActionView.width / 2,
                mainLocation[1] - containerLocation[1] + mainActionView.height / 2)
    }

    interface MenuStateChangeListener {
        fun onMenuOpened(menu: FloatingActionMenu, animated: Boolean)

        fun onMenuClosed(menu: FloatingActionMenu, animated: Boolean)
    }

    class Builder(private val context: Context) {
        private val subActionViews = mutableListOf<View>()
        private var radius = (DEFAULT_RADIUS_DP * context.resources.displayMetrics.density).toInt()
        private var mainActionView: View? = null
        private var stateChangeListener: MenuStateChangeListener? = null

        fun addSubActionView(subActionView: View): Builder {
            subActionViews.add(subActionView)
            return this
        }

        fun setRadius(radius: Int): Builder {
            this.radius = radius
            return this
        }

        fun attachTo(mainActionView: View): Builder {
            this.mainActionView = mainActionView
            return this
        }

        fun setStateChangeListener(stateChangeListener: MenuStateChangeListener?): Builder {
            this.stateChangeListener = stateChangeListener
            return this
        }

        /**
         * The list is copied, so views added to the builder later do not reach the built menu.
         */
        fun build(): FloatingActionMenu = FloatingActionMenu(
                mainActionView ?: throw IllegalStateException("attachTo() a view before build()"),
                radius, subActionViews.toList(), stateChangeListener)
    }

    companion object {
        const val START_ANGLE = 180f
        const val END_ANGLE = 270f
        const val ANIMATION_DURATION = 500L
        const val DEFAULT_RADIUS_DP = 100
    }
}
