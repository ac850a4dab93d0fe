/*
 * Checks how MarkerLayout turns points of interest into marker views. Only points inside the
 * camera's horizontal view angle and within the maximum distance get a child view. That view is
 * offset by translation from the angles between the user's azimuth and pitch and the point. The
 * layout is measured and laid out at 1000 by 1200 px first, because the pixel offsets scale with
 * its size.
 */
package pl.norririo.library.augmented_reality_library

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarkerLayoutTest {

    @Test
    fun onlyPoisInViewAndRangeGetAMarkerPlacedByAzimuthAndPitch() {
        val context = RuntimeEnvironment.getApplication()
        val layout = MarkerLayout(context, Robolectric.buildAttributeSet().build())
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1000, 1200)
        layout.setCameraSettings(Orientation.HORIZONTAL, 45f, 60f)
        // near at about 130 m lies within this limit, and far at about 13 km does not.
        layout.maximumDistanceFromUser = 1000
        layout.setMarkerView = { View(context) }
        val near = POI("near", "", 50.001, 23.001)      // 45 degrees, about 130 m
        val far = POI("far", "", 50.1, 23.1)            // 45 degrees, about 13 km
        val behind = POI("behind", "", 49.999, 23.001)  // 135 degrees
        layout.pois.addAll(listOf(near, far, behind))

        // The user at 50.0, 23.0 faces azimuth 45 with pitch 9, so near lies straight ahead.
        // behind, at 135, lies well outside the 22.5 degrees either side of the view.
        layout.recalculateMarkers(50.0, 23.0, 45f, 9f)

        assertEquals(1, layout.childCount)
        val marker = layout.getChildAt(0)
        // 22.5 degrees from the view's left edge at 1000 px / 45 degrees
        assertEquals(500f, marker.translationX, 0.5f)
        // the vertical span uses the other angle: 9 degrees * 1200 px / 60 degrees, upwards
        assertEquals(-180f, marker.translationY, 0.5f)
        // Distances are stored on every POI during recalculation, including far, which got no
        // marker.
        assertTrue(near.distaceFromUser in 120..140)
        assertTrue(far.distaceFromUser in 13000..14000)

        // Facing 180 puts near at 45 outside the view, so its earlier marker is removed.
        layout.recalculateMarkers(50.0, 23.0, 180f, 0f)

        assertEquals(0, layout.childCount)
    }
}
