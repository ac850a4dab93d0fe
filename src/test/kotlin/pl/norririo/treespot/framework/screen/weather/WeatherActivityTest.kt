/*
 * Opens the weather screen first from the intro tile and then from the drawer, and checks the
 * header temperature each time. The Config routes Retrofit's platform through
 * ShadowRetrofitPlatform, with retrofit2 instrumented. The forecast comes from the ContentStandIn
 * rule's data directory. The test edits the served forecast between the two openings, so an
 * unchanged temperature shows that the second screen read a cached forecast. setUp waits for any
 * pending app recreation before the intro starts.
 */
package pl.norririo.treespot.framework.screen.weather

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.android_weather_library.loader.ShadowRetrofitPlatform
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The weather screen as the app opens it, on the content server's stand-in, at a phone's size. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class WeatherActivityTest {
    @get:Rule
    val standIn = ContentStandIn()

    @Before
    fun setUp() {
        runBlocking { BaseTreespotApplication.appRecreationJob?.join() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each click is followed by draining the main looper, so the started intent or shown view is
     * ready.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun open(intent: Intent): WeatherActivity {
        // Fails early if the click started some other screen.
        assertEquals(WeatherActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(WeatherActivity::class.java, intent).setup().get()
    }

    /** The header's temperature once the forecast list has been shown. */
    private fun temperature(weather: WeatherActivity): String {
        val view = weather.findViewById<TextView>(R.id.temperature)
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds. The sleep gives work
        // off the main thread time to finish; an empty text means the forecast is not shown yet.
        repeat(500) {
            idle()
            if (view.text.isNotEmpty()) return view.text.toString()
            Thread.sleep(10)
        }
        throw AssertionError("no weather shown")
    }

    /**
     * Runs at a phone-sized screen, 411 by 891 dp at xxhdpi.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun introTileShowsTheServedForecastAndTheDrawerItemTheCacheWithinTheHour() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        click(intro, R.id.intro_meet_us)
        click(intro, R.id.intro_weather)
        val fromTile = open(shadowOf(intro).nextStartedActivity)

        // The served value of 18.4 shows as 18°C.
        assertEquals("18°C", temperature(fromTile))

        // the server's forecast changes, but within the hour the screen reads its cache
        val forecast = File(standIn.data, "weather/forecast.json")
        // Only this temperature field changes; a screen that fetched again would show 25°C.
        forecast.writeText(forecast.readText().replace("\"temp\": 18.4", "\"temp\": 25.0"))
        click(fromTile, R.id.drawer_weather)
        val fromDrawer = open(shadowOf(fromTile).nextStartedActivity)

        // The drawer's screen still shows 18°C, so within the hour it read the cache rather than
        // the changed file.
        assertEquals("18°C", temperature(fromDrawer))
    }
}
