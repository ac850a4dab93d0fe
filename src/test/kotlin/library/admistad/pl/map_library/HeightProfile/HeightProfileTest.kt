/*
 * Checks that a touch on HeightProfile picks a route point by distance along the route and not by
 * the index of a point. The chart is laid out 400 px wide. The touch x is turned into a fraction
 * of the total distance, and latitude, longitude and altitude are interpolated inside the leg
 * where that distance falls. The result reaches the OnPointSelectedListener.
 */
package library.admistad.pl.map_library.HeightProfile

import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeightProfileTest {

    @Test
    fun touchSelectsThePointInterpolatedAtThatDistance() {
        // An empty attribute set is enough to build the view outside a layout file.
        val profile = HeightProfile(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        var selected: ChartLatLngAlt? = null
        profile.setOnPointSelectedListener(object : HeightProfile.OnPointSelectedListener {
            override fun onPointSelected(routePoint: ChartLatLngAlt) {
                selected = routePoint
            }
        })
        // two equal legs along one parallel
        profile.setChartData(arrayListOf(
                ChartLatLngAlt(50.0, 20.00, 100.0),
                ChartLatLngAlt(50.0, 20.01, 300.0),
                ChartLatLngAlt(50.0, 20.02, 200.0)))
        // Without a layout the view has no width, and a touch x could not be turned into a
        // distance.
        profile.layout(0, 0, 400, 100)

        // three quarters of the width: half way along the second leg
        val time = SystemClock.uptimeMillis()
        profile.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300f, 50f, 0))

        // Half way between the second point's 300 m and the third's 200 m gives 250 m. Longitude
        // lands half way between 20.01 and 20.02, and latitude stays on the shared parallel.
        assertEquals(250.0, selected!!.altitude, 0.01)
        assertEquals(20.015, selected!!.longitude, 1e-6)
        assertEquals(50.0, selected!!.latitude, 1e-9)
    }
}
