/*
 * Checks the extensions that compare locations. Two fixes match when both coordinates differ by
 * less than a ten-thousandth of a degree. A fake-provider location matches anything. Location
 * states other than success never match, not even themselves.
 */
package pl.norririo.library.location_provider_library.extensions

import android.location.Location
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.library.location_provider_library.constants.CoreConstants
import pl.norririo.library.location_provider_library.location.LocationState

@RunWith(RobolectricTestRunner::class)
class LocationExtensionsTest {

    private fun location(lat: Double, lng: Double, provider: String = "gps") =
        Location(provider).apply { latitude = lat; longitude = lng }

    @Test
    fun locationsUnderTenThousandthOfDegreeApartAreTheSame() {
        // 0.00005 in each coordinate is under 0.0001 and matches. 0.0002 in latitude alone is over
        // it and does not.
        assertTrue(location(50.0, 20.0).isTheSame(location(50.00005, 20.00005)))
        assertFalse(location(50.0, 20.0).isTheSame(location(50.0002, 20.0)))
    }

    @Test
    fun fakeLocationMatchesAnyLocation() {
        assertTrue(location(0.0, 0.0, CoreConstants.FAKE_PROVIDER).isTheSame(location(50.0, 20.0)))
    }

    @Test
    fun statesOtherThanSuccessAreNeverTheSameLocation() {
        assertFalse(LocationState.Disabled.isTheSameLocation(LocationState.Disabled))
    }
}
