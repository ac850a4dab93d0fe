/*
 * Checks that the weather fragment shows a stored weather row: the header gets the temperature and
 * description text, and the conditions list gets one tile per condition. One Weather row is
 * written through DatabaseLoader, and the loading time is set through Preferences. Both happen
 * before the fragment is created and committed. The main looper is then drained, and only after
 * that are the views read.
 */
package pl.norririo.library.android_weather_library.screen

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.R
import pl.norririo.library.android_weather_library.loader.DatabaseLoader
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.android_weather_library.util.Preferences
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WeatherFragmentTest {

    @Test
    fun centredDayFillsHeaderAndTilesWithRainTileOnlyAboveThreshold() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // One timestamp serves as both the row's time and the loading time, so the two match
        // exactly.
        val now = Date().time
        DatabaseLoader(activity).update(listOf(
                Weather(now, true, 21, "Lubaczów", "PL", 500, 1012, 40, 18, 200.0, 75, 0.5, 0.0005, 0, 0, "10d")))
        Preferences.setLoadingTime(activity, now)

        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, WeatherFragment.newInstance(Api("http://127.0.0.1:9/", 50.0, 23.0)))
                .commitNow()
        // commitNow attaches the fragment at once. Idling the main looper then runs any work the
        // fragment posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity.findViewById<android.view.View>(android.R.id.content)
        // The row carries 21, and the fragment is expected to add the °C unit to it.
        assertEquals("21°C", view.findViewById<TextView>(R.id.temperature).text.toString())
        assertEquals("Lekki deszcz", view.findViewById<TextView>(R.id.description).text.toString())
        // pressure, cloudiness, humidity, rain, wind speed, wind direction; snow 0.0005 gets no tile
        assertEquals(6, view.findViewById<RecyclerView>(R.id.conditions).adapter!!.itemCount)
    }
}
