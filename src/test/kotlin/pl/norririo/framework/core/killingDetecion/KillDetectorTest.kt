package pl.norririo.framework.core.killingDetecion

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KillDetectorTest {

    private fun killedAfterCreating(savedState: Bundle?) = KillDetector.onCreate(savedState).let { KillDetector.wasKilled() }

    @Test
    fun onlyStateSavedByAnotherProcessCountsAsKilled() {
        val savedHere = Bundle().also { KillDetector.onSaveInstanceState(it) }
        val savedBeforeRestart = Bundle().apply { putString("killDetectorProcess", "earlier process") }
        assertEquals(listOf(false, false, true),
            listOf(null, savedHere, savedBeforeRestart).map { killedAfterCreating(it) })
    }
}
