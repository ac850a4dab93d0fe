/*
 * Covers Android-facing extension functions: task weights in a Bundle, degree-minute-second text
 * for LatLng, replacing a colour's alpha, opening the browser and Maps navigation, and the
 * debuggable check. Opened addresses are read back from the Robolectric shadow of an activity
 * built for each test instance.
 */
package pl.norririo.framework.core.extensions

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.ServiceTaskConstants

@RunWith(RobolectricTestRunner::class)
class AndroidExtensionsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Each call takes the next started intent, so reads must follow the order of the calls that
     * open something.
     */
    private fun nextUrl() = shadowOf(activity).nextStartedActivity.dataString

    @Test
    fun onlyPositiveWeightsMarkATaskAsPresent() {
        // The puts chain because each returns the Bundle. sync has weight 2, maps has 0, and
        // photos is absent. Only the positive weight counts as present.
        val bundle = Bundle().putTask("sync", 2).putTask("maps", 0).putServiceTask(ServiceTaskConstants.RETRY, 3)
        assertEquals(listOf(true, false, false), listOf("sync", "maps", "photos").map { bundle.taskExists(it) })
        assertTrue(bundle.serviceTaskExists(ServiceTaskConstants.RETRY))
        // The RETRY service task is read back through the plain key "retry" with its weight 3.
        assertEquals(3, bundle.getTaskWeight("retry"))
    }

    @Test
    fun coordinatesAreWrittenWithHemispheresDegreesMinutesAndSeconds() {
        // 0.3528 degrees is 21.168 minutes, and 0.168 of a minute is 10.08 seconds, shown as 10. A
        // negative longitude gives W: 0.9944 degrees is 59.664 minutes, and 0.664 of a minute is
        // 39.84 seconds, shown as 40.
        assertEquals("N 52°21'10\" W 20°59'40\"", LatLng(52.3528, -20.9944).formatToString())
        // A negative latitude gives S. 0.5 degrees is 0°30'0", and 1.0 east is 1°0'0".
        assertEquals("S 0°30'0\" E 1°0'0\"", LatLng(-0.5, 1.0).formatToString())
    }

    @Test
    fun alphaReplacesOnlyTheAlphaChannel() {
        // The low 24 bits 0x112233 are kept, and the top byte 0xFF is replaced by 0x80.
        assertEquals(0x80112233.toInt(), 0xFF112233.toInt().setAlphaOnColor(0x80))
    }

    @Test
    fun browserAddressGetsHttpOnlyWhenItHasNoProtocol() {
        activity.openBrowser("example.pl")
        assertEquals("http://example.pl", nextUrl())
        activity.openBrowser("https://example.pl")
        assertEquals("https://example.pl", nextUrl())
    }

    @Test
    fun navigationTurnsAllButTheLastPointIntoWaypoints() {
        // The first point is the origin and the last is the destination. The two in between become
        // waypoints joined by |.
        activity.startGoogleMapNavigation(LatLng(1.0, 2.0), LatLng(3.0, 4.0), LatLng(5.0, 6.0), LatLng(7.0, 8.0))
        val url = nextUrl()
        assertTrue(url, url.contains("origin=1.0,2.0&destination=7.0,8.0&waypoints=3.0,4.0|5.0,6.0&"))
    }

    @Test
    fun debuggableFlagMarksADevelopBuild() {
        // Sets FLAG_DEBUGGABLE on the running application's info and then clears it. isDevelop
        // follows the flag each time.
        app.applicationInfo.flags = app.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(app.isDevelop())
        app.applicationInfo.flags = app.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE.inv()
        assertFalse(app.isDevelop())
    }
}
