/*
 * Checks that the callback given to hide, expand or collapse on a FullScreenAwareSlidingPanel runs
 * once the panel reaches that state, and only for the call it came with. A detached panel is tried
 * first, then a laid-out panel whose slide is advanced by hand.
 */
package pl.norririo.framework.core.views.fullScreenAware

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FullScreenAwareSlidingPanelTest {

    @Test
    fun aReadyCallbackRunsOnceWhenThePanelReachesTheAskedState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val runs = mutableListOf<String>()
        // a panel not laid out yet takes the state at once
        FullScreenAwareSlidingPanel(activity).hide { runs += "hidden" }
        assertEquals(listOf("hidden"), runs)

        val panel = FullScreenAwareSlidingPanel(activity)
        panel.addView(View(activity))
        panel.addView(FrameLayout(activity))
        activity.setContentView(panel)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric draws nothing, so the slide is stepped here as drawing would
        val slide = { repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); panel.computeScroll() } }

        // Each slide() call moves the main looper clock on by 50 × 20 ms = 1 s and calls
        // computeScroll after every step.
        panel.expand { runs += "expanded" }
        slide()
        assertEquals(listOf("hidden", "expanded"), runs)
        panel.collapse { runs += "collapsed" }
        slide()
        panel.expand()
        slide()
        panel.collapse()
        slide()
        // The later expand and collapse carry no callback, so the list stays at three entries and
        // no earlier callback fires a second time.
        assertEquals(listOf("hidden", "expanded", "collapsed"), runs)
    }
}
