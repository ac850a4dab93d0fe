/*
 * Checks that LastLocation keeps two values. lastUserLocation holds whatever state was set last.
 * lastSuccessLocation keeps the last Success even after an Error replaces it.
 */
package pl.norririo.library.location_provider_library.location

import android.location.Location
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LastLocationTest {

    @Test
    fun lastGoodFixSurvivesLaterErrors() {
        val fix = LocationState.Success(Location("gps"))
        LastLocation.lastUserLocation = fix
        LastLocation.lastUserLocation = LocationState.Error
        assertSame(LocationState.Error, LastLocation.lastUserLocation)
        assertSame(fix, LastLocation.lastSuccessLocation)
    }
}
