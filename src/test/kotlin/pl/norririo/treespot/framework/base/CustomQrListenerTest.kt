/*
 * Checks how the intro screen starts the QR scanner and how it handles a scan result. scan plays
 * the role of the scanner by calling the screen's onActivityResult with zxing's result extras. It
 * then gathers the started intents until there are two: a restart of the scanner and the screen
 * opened for the scanned text. Place and trip ids open their detail screens, and any other text
 * opens a browser view.
 */
package pl.norririo.treespot.framework.base

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.ScreenKit
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.TripDetailActivity
import pl.norririo.treespot.ziemia_lubaczowska.ContentStandIn

/** The intro's scan button, and scanned QR codes as the scanner hands them back to its onActivityResult (App's CustomQrListener). */
@RunWith(RobolectricTestRunner::class)
class CustomQrListenerTest {

    @get:Rule
    val standIn = ContentStandIn()

    @After
    fun tearDown() = ScreenKit.closeAll()

    /** Hands [contents] to [screen] as zxing's CaptureActivity returns a scan; the screen opened beside the scanner started again. */
    private fun scan(screen: Activity, contents: String): Intent {
        // The result carries the text and the format under zxing's Intents.Scan keys, as
        // CaptureActivity returns them.
        val result = Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE")
        // IntentIntegrator.REQUEST_CODE is the request code the screen's result handling expects
        // for a scan.
        shadowOf(screen).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result)
        val started = mutableListOf<Intent>()
        // The screen may start its activities after work off the main thread, so started intents
        // are drained repeatedly until both have appeared.
        ScreenKit.waitFor("the screens started") {
            generateSequence { shadowOf(screen).nextStartedActivity }.toCollection(started)
            started.size >= 2
        }
        // Exactly one intent must be the scanner started again; single() then fails if anything
        // other than one further screen was opened.
        val (again, opened) = started.partition { it.component?.className == CaptureActivity::class.java.name }
        assertEquals(1, again.size)
        return opened.single()
    }

    @Test
    fun theIntroStartsTheScanAndAPlaceIdOpensThePlaceATripIdTheTripAndOtherTextTheBrowser() {
        // The fresh data must load with the task service ending IDLE before the intro starts.
        assertEquals(TaskServiceState.IDLE, standIn.updateFreshDatabase())
        val screen = ScreenKit.start(IntroActivity::class.java)
        screen.findViewById<View>(R.id.intro_scan).performClick()
        // The scan button's click starts zxing's CaptureActivity.
        assertEquals(CaptureActivity::class.java.name, ScreenKit.nextStarted(screen).component?.className)

        // the stand-in's place 1 and trip 5
        val place = scan(screen, "http://regional-guide.example/qr#1")
        assertEquals(ItemDetailActivity::class.java.name, place.component?.className)
        assertEquals(1, place.extras!!.itemId)

        // A text starting with "trip" opens the trip detail instead, here with id 5 from after the
        // '#'.
        val trip = scan(screen, "trip#5")
        assertEquals(TripDetailActivity::class.java.name, trip.component?.className)
        assertEquals(5, trip.extras!!.itemId)

        val browser = scan(screen, "lubaczow.example/ratusz")
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://lubaczow.example/ratusz", browser.dataString)

        // a link with an anchor but no id after it
        val anchored = scan(screen, "lubaczow.example/ratusz#opis")
        // When the part after '#' is not a number, the whole text, anchor included, goes to the
        // browser.
        assertEquals(Intent.ACTION_VIEW, anchored.action)
        assertEquals("http://lubaczow.example/ratusz#opis", anchored.dataString)
    }
}
