package pl.norririo.library.residingmenu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Side menu laid out behind an activity's content. attachToActivity moves the window's content into
 * this view; opening a menu shrinks the content to the scale value and pushes it towards the other
 * side, uncovering the menu. The activity forwards its touches to dispatchTouchEvent: a sideways
 * drag that starts within the scroll margin of a menu's screen edge pulls that menu out, and while
 * a menu is open a drag or a tap on the shrunk content closes it.
 */
@SuppressLint("ViewConstructor")
class CustomResideMenu(context: Context, leftLayout: Int, rightLayout: Int) : FrameLayout(context) {

    private val leftMenuView: View? = inflateMenu(leftLayout)
    private val rightMenuView: View? = inflateMenu(rightLayout)
    private val contentView = FrameLayout(context)

    private var scaleValue = 0.5f
    private var scrollMargin = 0
    private val disabledDirections = mutableSetOf<Int>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** Side of the menu now shown or being pulled out. */
    private var direction = DIRECTION_LEFT
    private var downX = 0f
    private var downY = 0f
    private var dragCandidate = false
    private var dragging = false
    private var downOnContent = false

    var isOpened = false
        private set

    init {
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun inflateMenu(layout: Int): View? {
        if (layout == -1) return null
        val view = LayoutInflater.from(context).inflate(layout, this, false)
        view.visibility = View.INVISIBLE
        addView(view)
        return view
    }

    fun getLeftMenuView(): View? = leftMenuView

    fun getRightMenuView(): View? = rightMenuView

    /** Width in px of the strip along each screen edge where a drag may pull a menu out. */
    fun setScrollMargin(scrollMargin: Int) {
        this.scrollMargin = scrollMargin
    }

    /** Scale of the content while a menu is open (1 leaves it full size). */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }

    fun setMenuBackground(backgroundRes: Int) {
        setBackgroundResource(backgroundRes)
    }

    /** DIRECTION_LEFT or DIRECTION_RIGHT: that menu can no longer be pulled out by a drag. */
    fun setSwipeDirectionDisable(direction: Int) {
        disabledDirections.add(direction)
    }

    /** Moves the activity's window content into this view and puts this view in its place. */
    fun attachToActivity(activity: Activity) {
        val decor = activity.window.decorView as ViewGroup
        val content = decor.getChildAt(0)
        decor.removeViewAt(0)
        contentView.addView(content)
        decor.addView(this, 0)
    }

    fun openMenu(direction: Int) {
        val menu = menuView(direction) ?: return
        this.direction = direction
        isOpened = true
        showMenu(menu)
        animateContent(scaleValue)
    }

    fun closeMenu() {
        isOpened = false
        animateContent(1f)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                downOnContent = isOpened && contentArea().contains(ev.x, ev.y)
                dragCandidate = isOpened || startsAtMenuEdge(ev.x)
                // The shrunk content takes no touches: a tap on it closes the menu
                if (downOnContent) return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (dragCandidate && !dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    if (!downOnContent) cancelChildren(ev)
                }
                if (dragging) {
                    dragTo(dx)
                    return true
                }
                if (downOnContent) return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // Released past half way between closed and open: the menu settles open
                    if (contentView.scaleX < (1f + scaleValue) / 2) openMenu(direction) else closeMenu()
                    return true
                }
                if (downOnContent) {
                    closeMenu()
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun startsAtMenuEdge(x: Float): Boolean = when {
        x <= scrollMargin && canSwipe(DIRECTION_LEFT) -> { direction = DIRECTION_LEFT; true }
        x >= width - scrollMargin && canSwipe(DIRECTION_RIGHT) -> { direction = DIRECTION_RIGHT; true }
        else -> false
    }

    private fun canSwipe(direction: Int) = direction !in disabledDirections && menuView(direction) != null

    /** Follows the finger: half the view's width of travel takes the content from full size to scaleValue. */
    private fun dragTo(dx: Float) {
        val towardsOpen = if (direction == DIRECTION_LEFT) dx else -dx
        val travel = (if (isOpened) width / 2f + towardsOpen else towardsOpen) / (width / 2f)
        val progress = travel.coerceIn(0f, 1f)
        menuView(direction)?.let { showMenu(it) }
        setContentPivot()
        contentView.animate().cancel()
        contentView.scaleX = 1f - (1f - scaleValue) * progress
        contentView.scaleY = contentView.scaleX
    }

    private fun cancelChildren(ev: MotionEvent) {
        val cancel = MotionEvent.obtain(ev)
        cancel.action = MotionEvent.ACTION_CANCEL
        super.dispatchTouchEvent(cancel)
        cancel.recycle()
    }

    private fun menuView(direction: Int) = if (direction == DIRECTION_RIGHT) rightMenuView else leftMenuView

    private fun showMenu(menu: View) {
        leftMenuView?.visibility = if (menu == leftMenuView) View.VISIBLE else View.INVISIBLE
        rightMenuView?.visibility = if (menu == rightMenuView) View.VISIBLE else View.INVISIBLE
    }

    // Scaling about a point beyond the opposite edge moves the content away from the menu's side
    private fun setContentPivot() {
        contentView.pivotX = if (direction == DIRECTION_LEFT) width * 1.5f else width * -0.5f
        contentView.pivotY = height / 2f
    }

    private fun animateContent(scale: Float) {
        setContentPivot()
        contentView.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION).withEndAction {
            if (!isOpened) {
                leftMenuView?.visibility = View.INVISIBLE
                rightMenuView?.visibility = View.INVISIBLE
            }
        }.start()
    }

    /** Where the (possibly shrunk) content is drawn, in this view's coordinates. */
    private fun contentArea(): RectF {
        val area = RectF(0f, 0f, contentView.width.toFloat(), contentView.height.toFloat())
        contentView.matrix.mapRect(area)
        area.offset(contentView.left.toFloat(), contentView.top.toFloat())
        return area
    }

    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
        private const val ANIMATION_DURATION = 250L
    }
}
