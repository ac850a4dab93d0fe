/*
 * Checks that TouchImageView reports horizontal scroll room, which a pager asks about before
 * taking a swipe, only when the zoomed image is wider than the view.
 */
package pl.norririo.library.photo_gallery_library

import android.graphics.drawable.ShapeDrawable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TouchImageViewTest {

    @Test
    fun onlyAZoomedImageKeepsTheHorizontalScrollFromThePager() {
        val view = TouchImageView(RuntimeEnvironment.getApplication())
        // A 200×100 drawable in a 100×100 view: at zoom 1 the shown image is no wider than the
        // view.
        view.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 200; intrinsicHeight = 100 })
        view.layout(0, 0, 100, 100)

        view.setZoom(1f)
        // Direction −1 asks about scrolling towards the left edge and 1 towards the right, as in
        // View.canScrollHorizontally.
        assertFalse(view.canScrollHorizontallyFroyo(-1))
        assertFalse(view.canScrollHorizontallyFroyo(1))

        // At zoom 2 the image is wider than the view and is centred, so there is hidden content on
        // both sides and both directions report true.
        view.setZoom(2f)
        assertTrue(view.canScrollHorizontallyFroyo(-1))
        assertTrue(view.canScrollHorizontallyFroyo(1))
    }
}
