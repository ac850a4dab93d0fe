/*
 * Checks KillDetector, which reports whether the saved state given to onCreate carried a
 * killDetectorProcess marker from another process. No saved state, or state saved here, is not a
 * kill. A foreign marker is. The second test goes through AbstractPermissionActivity to show the
 * activity lifecycle feeds the detector.
 */
package pl.norririo.framework.core.killingDetecion

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core.base.AbstractPermissionActivity

@RunWith(RobolectricTestRunner::class)
class KillDetectorTest {

    class Screen : AbstractPermissionActivity() {
        /**
         * Sets an AppCompat theme before the base onCreate runs.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Passes the state to onCreate, then reads wasKilled, which reflects that latest call.
     */
    private fun killedAfterCreating(savedState: Bundle?) = KillDetector.onCreate(savedState).let { KillDetector.wasKilled() }

    @Test
    fun onlyStateSavedByAnotherProcessCountsAsKilled() {
        val savedHere = Bundle().also { KillDetector.onSaveInstanceState(it) }
        // A marker that differs from the current process's marker stands for state saved before a
        // restart.
        val savedBeforeRestart = Bundle().apply { putString("killDetectorProcess", "earlier process") }
        assertEquals(listOf(false, false, true),
            listOf(null, savedHere, savedBeforeRestart).map { killedAfterCreating(it) })
    }

    @Test
    fun activityRecreatedInTheSameProcessWasNotKilled() {
        // Creating with a foreign marker reports a kill. The later recreate hands over state saved
        // in this process, and wasKilled turns false.
        Robolectric.buildActivity(Screen::class.java).create(Bundle().apply { putString("killDetectorProcess", "x") })
        assertTrue(KillDetector.wasKilled())
        Robolectric.buildActivity(Screen::class.java).setup().recreate()
        assertFalse(KillDetector.wasKilled())
    }
}
