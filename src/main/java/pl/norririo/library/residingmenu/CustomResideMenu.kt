package pl.norririo.library.residingmenu

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import kotlin.math.abs

/**
 * Side menu that lies behind the activity's content: opening it shrinks the content to
 * [setScaleValue] and slides it aside, uncovering the left or the right menu layout (-1: no menu on
 * that side). The activity passes its touches to [dispatchTouchEvent], which lets the menu open on
 * a drag from the screen edge and close on a tap on the shrunken content.
 */
class CustomResideMenu(context: Context, leftLayout: Int, rightLayout: Int) : FrameLayout(context) {

    private val leftMenuView: View? = inflateMenu(leftLayout)
    private val rightMenuView: View? = inflateMenu(rightLayout)
    private val disabledDirections = mutableSetOf<Int>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var scaleValue = 0.5f
    private var scrollMargin = 0
    private var content: View? = null
    private var dragStartX = -1f
    private var dragStartY = 0f

    var isOpened = false
        private set

    init {
        leftMenuView?.let { addView(it) }
        rightMenuView?.let { addView(it) }
        hideMenus()
    }

    private fun inflateMenu(layout: Int): View? =
        if (layout == -1) null else LayoutInflater.from(context).inflate(layout, this, false)

    fun getLeftMenuView(): View? = leftMenuView

    fun getRightMenuView(): View? = rightMenuView

    /**
     * Width in px of the edge strip where a drag opens the menu; 0 turns dragging off.
     */
    fun setScrollMargin(margin: Int) {
        scrollMargin = margin
    }

    fun setScaleValue(scale: Float) {
        scaleValue = scale
    }

    fun setMenuBackground(@DrawableRes backgroundRes: Int) {
        setBackgroundResource(backgroundRes)
    }

    fun setSwipeDirectionDisable(direction: Int) {
        disabledDirections.add(direction)
    }

    /**
     * Moves the activity's content into this view and puts this view in its place in the window.
     */
    fun attachToActivity(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val activityContent = decor.getChildAt(0)
        decor.removeViewAt(0)
        addView(activityContent)
        decor.addView(this, 0)
        content = activityContent
    }

    fun openMenu(direction: Int) {
        val menu = (if (direction == DIRECTION_RIGHT) rightMenuView else leftMenuView) ?: return
        val content = content ?: return
        hideMenus()
        menu.visibility = View.VISIBLE
        // The shrunken content keeps a strip of it on screen on the side away from the menu.
        val shift = width * (1f - scaleValue / 2f) * 0.75f
        content.pivotX = width / 2f
        content.pivotY = height / 2f
        content.animate().scaleX(scaleValue).scaleY(scaleValue)
            .translationX(if (direction == DIRECTION_RIGHT) -shift else shift)
            .setDuration(ANIMATION_TIME).start()
        isOpened = true
    }

    fun closeMenu() {
        val content = content ?: return
        isOpened = false
        content.animate().scaleX(1f).scaleY(1f).translationX(0f)
            .setDuration(ANIMATION_TIME)
            .withEndAction { if (!isOpened) hideMenus() }
            .start()
    }

    private fun hideMenus() {
        leftMenuView?.visibility = View.GONE
        rightMenuView?.visibility = View.GONE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val content = content ?: return super.dispatchTouchEvent(ev)
        if (isOpened) {
            // A touch on the shrunken content closes the menu instead of reaching the content.
            val onContent = ev.x >= content.x + content.width * (1 - content.scaleX) / 2 &&
                    ev.x <= content.x + content.width * (1 + content.scaleX) / 2
            if (onContent) {
                if (ev.actionMasked == MotionEvent.ACTION_UP) closeMenu()
                return true
            }
            return super.dispatchTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartX = if (scrollMargin > 0 && (ev.x <= scrollMargin || ev.x >= width - scrollMargin)) ev.x else -1f
                dragStartY = ev.y
            }
            MotionEvent.ACTION_MOVE -> if (dragStartX >= 0) {
                val dx = ev.x - dragStartX
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - dragStartY)) {
                    // A drag to the right uncovers the left menu, a drag to the left the right one.
                    val direction = if (dx > 0) DIRECTION_LEFT else DIRECTION_RIGHT
                    dragStartX = -1f
                    if (direction !in disabledDirections) {
                        openMenu(direction)
                        val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                        super.dispatchTouchEvent(cancel)
                        cancel.recycle()
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragStartX = -1f
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
        private const val ANIMATION_TIME = 250L
    }
}
