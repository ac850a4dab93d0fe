/*
 * Checks FloatingActionMenu built around a 40 × 40 view placed at (300, 400). Opening without
 * animation places three 20 × 20 sub-buttons on an arc of radius 100 around the view's centre.
 * Clicking the main view closes the menu again. After the close animation is idled through, the
 * buttons are detached, and the listener has seen one open and one close.
 */
package library.amistad.pl.floating_menu.library

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatingActionMenuTest {

    @Test
    fun subButtonsOpenOnTheArcAroundTheAttachedViewAndCloseAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val main = View(activity)
        // The view's centre is at (300 + 20, 400 + 20) = (320, 420), the point the arc is measured
        // from.
        root.addView(main, FrameLayout.LayoutParams(40, 40).apply { leftMargin = 300; topMargin = 400 })
        activity.setContentView(root)
        // Idling lets the layout run, so the menu can read the view's position on screen.
        shadowOf(Looper.getMainLooper()).idle()

        val buttons = (1..3).map {
            SubActionButton.Builder(activity).setContentView(View(activity)).setLayoutParams(FrameLayout.LayoutParams(20, 20)).build()
        }
        val events = mutableListOf<String>()
        val menu = FloatingActionMenu.Builder(activity)
                .apply { buttons.forEach { addSubActionView(it) } }
                .setRadius(100)
                .attachTo(main)
                .setStateChangeListener(object : FloatingActionMenu.MenuStateChangeListener {
                    override fun onMenuOpened(menu: FloatingActionMenu, animated: Boolean) { events.add("opened") }
                    override fun onMenuClosed(menu: FloatingActionMenu, animated: Boolean) { events.add("closed") }
                })
                .build()

        // Opening without animation sets the buttons' final margins at once.
        menu.open(false)
        assertTrue(menu.isOpen)
        // centre (320, 420); 180, 225 and 270 degrees at radius 100, less half the button
        val centres = buttons.map {
            val params = it.layoutParams as FrameLayout.LayoutParams
            (params.leftMargin + 10) to (params.topMargin + 10)
        }
        // At 225 degrees the offset is 100 × cos 225° ≈ −70.7 on both axes, so the centre is (320
        // − 70.7, 420 − 70.7) ≈ (249, 349).
        assertEquals(listOf(220 to 420, 249 to 349, 320 to 320), centres)
        assertTrue(buttons.all { it.parent != null })

        // A click on the attached view toggles the menu, and it is open here, so the click closes
        // it.
        main.performClick()
        // The close is animated, so the looper runs for a second to let the animation end and the
        // buttons be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(menu.isOpen)
        assertTrue(buttons.all { it.parent == null })
        assertEquals(listOf("opened", "closed"), events)
    }
}
