/*
 * Checks TouchImageView zoom and drag handling with synthetic touch events. The first test expects
 * horizontal scrolling to be claimed only once the image is zoomed. The second expects a drag that
 * continues after a pinch to shift the image matrix by exactly the finger's movement, both when
 * one finger lifts and when both stay down. touch builds multi-pointer events and translationX
 * reads the horizontal offset from the image matrix.
 */
package pl.norririo.library.photo_gallery_library

import android.graphics.Matrix
import android.graphics.drawable.ShapeDrawable
import android.view.InputDevice
import android.view.MotionEvent
import org.junit.Assert.assertEquals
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
        view.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 200; intrinsicHeight = 100 })
        view.layout(0, 0, 100, 100)

        view.setZoom(1f)
        // Direction -1 asks about scrolling toward the left edge and 1 toward the right, as in
        // View.canScrollHorizontally.
        assertFalse(view.canScrollHorizontallyFroyo(-1))
        assertFalse(view.canScrollHorizontallyFroyo(1))

        view.setZoom(2f)
        assertTrue(view.canScrollHorizontallyFroyo(-1))
        assertTrue(view.canScrollHorizontallyFroyo(1))
    }

    @Test
    fun aDragAfterAPinchMovesTheImageOnlyAsFarAsTheFingerMoves() {
        val view = TouchImageView(RuntimeEnvironment.getApplication())
        view.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 2000; intrinsicHeight = 1000 })
        view.layout(0, 0, 1000, 1000)
        view.setZoom(2f)

        // Both fingers spread, then the first one lifts and the second one moves 10 px on.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300f))
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits means the second finger
        // goes down.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f, 700f))
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250f, 750f))
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200f, 800f))
        // With no index in the action bits, ACTION_POINTER_UP refers to pointer index 0, so the
        // first finger lifts.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 200f, 800f))
        val before = translationX(view)
        // Only pointer id 1 is left, and it moves from 800 to 810, the 10 px the offset must
        // follow.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 810f, ids = intArrayOf(1)))

        assertEquals(before + 10f, translationX(view), 0.01f)
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 810f, ids = intArrayOf(1)))

        // A pinch that ends with both fingers down, as they come too close, drags on from where they are.
        view.setZoom(3f)
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300f))
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300f, 700f))
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 350f, 650f))
        val pinched = translationX(view)
        // Moving to 350 and 360 brings the fingers 10 px apart; the next move shifts both by 10
        // px, and the offset must follow by exactly that much.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 350f, 360f))
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 360f, 370f))

        assertEquals(pinched + 10f, translationX(view), 0.01f)
    }

    /**
     * ids defaults to 0, 1 and so on by position, and every pointer sits at y 500, so only x
     * varies between events.
     */
    private fun touch(action: Int, vararg xs: Float, ids: IntArray = IntArray(xs.size) { it }): MotionEvent {
        val properties = Array(xs.size) { MotionEvent.PointerProperties().apply { id = ids[it]; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 500f; pressure = 1f; size = 1f } }
        // Down time, event time and device id are 0, and the source marks the event as coming from
        // a touch screen.
        return MotionEvent.obtain(0, 0, action, xs.size, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    }

    /**
     * MTRANS_X picks the horizontal translation, in pixels, out of the nine matrix values.
     */
    private fun translationX(view: TouchImageView): Float =
        FloatArray(9).also { view.imageMatrix.getValues(it) }[Matrix.MTRANS_X]
}
