/*
 * Checks the photo pager fragment built by ItemBuilder. The test loads items with a fragment
 * factory and attaches the pager, then reads its counter and start page. It advances the main
 * looper by the auto-scroll interval to watch the page sequence. Finally it jumps to a page by
 * item id.
 */
package pl.norririo.library.photopager

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.photopager.parallax_pager.Mode
import pl.norririo.library.photopager.parallax_pager.ParallaxViewPager

@RunWith(RobolectricTestRunner::class)
class ItemPagerTest {

    @Test
    fun autoScrollRunsToTheLastPageAndBack() {
        // A bare FragmentActivity hosts the pager, so nothing else in the app takes part.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // any layout with a TextView serves as the attached layout and its counter
        val pager = ItemBuilder().setScrollable(true, 1000).setCurrentItem(1)
            .setLayoutRes(R.layout.bottom_layout).setCounterId(R.id.info).build()
        // The ids 10, 20 and 30 give three pages. Each page gets a new empty Fragment from the
        // factory.
        pager.load(listOf(10, 20, 30)) { Fragment() }
        // commitNow creates the fragment's view at once, so the counter and the pager exist for
        // the checks below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()

        val view = pager.requireView().findViewById<ParallaxViewPager>(R.id.photo_pager)
        // The counter is 1-based: page index 1 of 3 shows as "2/3".
        assertEquals("2/3", pager.requireView().findViewById<TextView>(R.id.info).text.toString())
        assertEquals(1, view.currentItem)

        // Each step advances the paused main looper by exactly the 1000 ms interval passed to
        // setScrollable, so each step is one auto-scroll tick.
        val pages = (1..4).map {
            shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS)
            view.currentItem
        }
        // From page 1 the pager goes to 2, the last page. It then turns and goes back through 1 to
        // 0, and turns again to 1, bouncing between the ends rather than wrapping.
        assertEquals(listOf(2, 1, 0, 1), pages)
        // After the turn at page 0 the pager is moving right again, and its mode reads
        // RIGHT_OVERLAY.
        assertEquals(Mode.RIGHT_OVERLAY, view.mode)

        // The id 10 was the first loaded item, so the pager jumps to index 0.
        pager.setCurrentItemById(10)
        assertEquals(0, view.currentItem)
    }
}
