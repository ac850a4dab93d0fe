/*
 * Drives CustomResideMenu with synthetic touch swipes on a Robolectric activity. The init block
 * puts a TextView as content, sets a 50 px scroll margin and attaches the menu, which makes the
 * menu an ancestor of the content. swipe feeds a down, two moves and an up straight to the menu,
 * then idles the looper so animations end. contentScale reads the scale the menu applies to its
 * child holding the content.
 */
package pl.norririo.library.residingmenu

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomResideMenuTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = TextView(activity)
    /**
     * The menu is built from a system list item layout; openMenu(DIRECTION_RIGHT) in the second
     * test leaves it closed.
     */
    private val menu = CustomResideMenu(activity, android.R.layout.simple_list_item_1, -1)

    init {
        // The content view must be set before attachToActivity, because contentScale walks from
        // this view up to the menu.
        activity.setContentView(content)
        menu.setScrollMargin(50)
        menu.attachToActivity(activity)
        idle()
    }

    /**
     * Idling the looper for a second lets the open and close animations run to the end before any
     * state is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    private fun swipe(fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        // All four events share one timestamp and y = 200. The midpoint move gives the gesture a
        // direction before it ends at toX.
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to (fromX + toX) / 2,
            MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX).forEach { (action, x) ->
            menu.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 200f, 0))
        }
        idle()
    }

    private fun contentScale(): Float {
        var view: View = content
        // Climbs from the content to the menu's direct child, which is the view whose scale the
        // menu changes.
        while (view.parent != menu) view = view.parent as View
        return view.scaleX
    }

    @Test
    fun swipeFromTheMenuEdgeOpensAndATapOnTheContentCloses() {
        // Both swipes start at x = 300, outside the 50 px margin, so neither direction opens the
        // menu.
        swipe(300f, 310f)
        swipe(300f, 100f)
        assertFalse(menu.isOpened)

        // A swipe starting at x = 10, inside the margin, opens the menu and shrinks the content to
        // half size.
        swipe(10f, 300f)
        assertTrue(menu.isOpened)
        assertEquals(0.5f, contentScale(), 0.01f)
        assertEquals(View.VISIBLE, menu.getLeftMenuView()!!.visibility)

        // the shrunk content sits on the right half
        swipe(menu.width - 10f, menu.width - 10f)
        assertFalse(menu.isOpened)
        assertEquals(1f, contentScale(), 0.01f)
        assertEquals(View.INVISIBLE, menu.getLeftMenuView()!!.visibility)
    }

    @Test
    fun menusOnlyOpenOnSidesThatHaveOne() {
        menu.openMenu(CustomResideMenu.DIRECTION_RIGHT)
        assertFalse(menu.isOpened)

        // With left swipes disabled, the same edge swipe that opened the menu in the first test
        // leaves it closed.
        menu.setSwipeDirectionDisable(CustomResideMenu.DIRECTION_LEFT)
        swipe(10f, 300f)
        assertFalse(menu.isOpened)
    }
}
