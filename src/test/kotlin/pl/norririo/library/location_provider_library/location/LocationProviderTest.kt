/*
 * Checks that LocationProvider's streams carry fixes simulated through Robolectric's shadow
 * LocationManager. The last-location stream emits the latest fix. The observing stream emits each
 * later fix in order. Fixes are GPS locations stamped with the current time and told apart by
 * latitude. A test may replace RxJava's computation scheduler, so the plugins are reset after each
 * test.
 */
package pl.norririo.library.location_provider_library.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.library.location_provider_library.extensions.defaultLocationRequest
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

@RunWith(RobolectricTestRunner::class)
class LocationProviderTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the application's system LocationManager, through which the fixes are simulated.
     */
    private val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    private val provider = LocationProvider(object : PermissionManagerProvider {
        override val activityContext: Context = app
        override val permissionManager: PermissionManager? = null
    })

    private fun location(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 23.1
        time = System.currentTimeMillis()
    }

    /**
     * Each state is cast to Success, so any other state fails the test with a ClassCastException.
     */
    private fun latitudes(states: List<LocationState>) = states.map { (it as LocationState.Success).location.latitude }

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun lastUserLocationIsTheDevicesLastFix() {
        locationManager.simulateLocation(location(50.1))
        // The fix is simulated before subscribing, so it must come from the manager's last known
        // fix. Idling lets delivery on the main thread finish.
        val states = provider.getLastUserLocation().test()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(50.1), latitudes(states.values()))
    }

    @Test
    fun observedLocationFollowsTheDevice() {
        val computation = TestScheduler()
        // With a TestScheduler as the computation scheduler, triggerActions runs its queued work
        // at once instead of waiting on real time.
        RxJavaPlugins.setComputationSchedulerHandler { computation }
        val states = provider.observeUserLocationWithGrantedPermission(defaultLocationRequest()).test()
        computation.triggerActions()
        // Triggering and idling before any fix is simulated lets the subscription finish its
        // setup, so both later fixes arrive while it listens.
        shadowOf(Looper.getMainLooper()).idle()

        locationManager.simulateLocation(location(50.2))
        locationManager.simulateLocation(location(50.3))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(50.2, 50.3), latitudes(states.values()))
        // Disposing ends the test observer's subscription.
        states.dispose()
    }
}
