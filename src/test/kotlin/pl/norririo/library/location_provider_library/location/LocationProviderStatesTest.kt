/*
 * Checks the states LocationProvider reports when location is switched off or permission is
 * missing. The provider is built with no permission manager. Robolectric grants no runtime
 * permissions by default, and the denied case relies on that. The GPS and network enabled flags
 * are set through the shadow of the provider's own LocationManager.
 */
package pl.norririo.library.location_provider_library.location

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

@RunWith(RobolectricTestRunner::class)
class LocationProviderStatesTest {

    private val provider = LocationProvider(object : PermissionManagerProvider {
        override val activityContext: Context = RuntimeEnvironment.getApplication()
        override val permissionManager: PermissionManager? = null
    })

    /**
     * Both flags are set on every call, so no earlier test step leaves one switched on.
     */
    private fun enable(gps: Boolean, network: Boolean) = shadowOf(provider.lm).apply {
        setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        setProviderEnabled(LocationManager.NETWORK_PROVIDER, network)
    }

    @Test
    fun locationIsEnabledWhenEitherProviderIs() {
        enable(gps = false, network = true)
        // Network alone is enough for location to count as enabled.
        assertTrue(provider.checkIfLocationEnabled())
        enable(gps = false, network = false)
        assertFalse(provider.checkIfLocationEnabled())
    }

    @Test
    fun withoutPermissionsTheObservedStateIsDenied() {
        // The first state emitted, with no permission granted, is PermissionDenied.
        assertEquals(LocationState.PermissionDenied, provider.observeUserLocation(LocationRequest.create()).blockingFirst())
    }

    @Test
    fun grantedButDisabledLocationIsReportedAsDisabled() {
        enable(gps = false, network = false)
        // With both providers off, this stream and getLastUserLocation both emit Disabled as their
        // first state.
        assertEquals(LocationState.Disabled, provider.observeUserLocationWithGrantedPermission(LocationRequest.create()).blockingFirst())
        assertEquals(LocationState.Disabled, provider.getLastUserLocation().blockingFirst())
    }
}
