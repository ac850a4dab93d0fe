/*
 * Stand-in for the Google Play services app (play-services-base/-location 17.0.0) under
 * Robolectric: availability answers SUCCESS, a GoogleApiClient connects at once, and the fused
 * location provider (LocationServices.FusedLocationApi, which android-reactive-location2 calls)
 * reports the locations of Robolectric's LocationManager. A test sets a location with
 * shadowOf(locationManager).simulateLocation(location); it becomes the last location and reaches
 * every listener of requestLocationUpdates on the main looper.
 */
package stubs.gms

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.PASSIVE_PROVIDER
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(value = GoogleApiAvailability::class, isInAndroidSdk = false)
class ShadowGoogleApiAvailability {
    @Implementation fun isGooglePlayServicesAvailable(context: Context) = ConnectionResult.SUCCESS
}

@Implements(value = GoogleApiClient.Builder::class, isInAndroidSdk = false)
class ShadowGoogleApiClientBuilder {
    @RealObject
    private lateinit var builder: GoogleApiClient.Builder
    private val callbacks = mutableListOf<GoogleApiClient.ConnectionCallbacks>()

    @Implementation
    fun addConnectionCallbacks(listener: GoogleApiClient.ConnectionCallbacks): GoogleApiClient.Builder {
        callbacks += listener
        return builder
    }

    @Implementation fun build(): GoogleApiClient = StandInApiClient(callbacks.toList())
}

/** Connects on the main looper, as the real client reports its connection there. */
private class StandInApiClient(private val callbacks: List<GoogleApiClient.ConnectionCallbacks>) : GoogleApiClient() {
    private var connected = false

    override fun connect() {
        Handler(Looper.getMainLooper()).post {
            connected = true
            callbacks.forEach { it.onConnected(null) }
        }
    }

    override fun disconnect() {
        connected = false
    }

    override fun isConnected() = connected
    /**
     * Stays false even between connect and the posted onConnected; the real client reports true
     * while a connection is under way.
     */
    override fun isConnecting() = false
    override fun reconnect() = connect()

    override fun hasConnectedApi(api: Api<*>) = connected
    override fun getConnectionResult(api: Api<*>) = ConnectionResult(ConnectionResult.SUCCESS)
    override fun blockingConnect(): ConnectionResult = unsupported()
    override fun blockingConnect(timeout: Long, unit: TimeUnit): ConnectionResult = unsupported()
    override fun clearDefaultAccountAndReconnect(): PendingResult<Status> = unsupported()
    override fun stopAutoManage(activity: FragmentActivity) = unsupported()
    override fun registerConnectionCallbacks(listener: ConnectionCallbacks) = unsupported()
    override fun isConnectionCallbacksRegistered(listener: ConnectionCallbacks): Boolean = unsupported()
    override fun unregisterConnectionCallbacks(listener: ConnectionCallbacks) = unsupported()
    override fun registerConnectionFailedListener(listener: OnConnectionFailedListener) = unsupported()
    override fun isConnectionFailedListenerRegistered(listener: OnConnectionFailedListener): Boolean = unsupported()
    override fun unregisterConnectionFailedListener(listener: OnConnectionFailedListener) = unsupported()
    override fun dump(prefix: String, fd: FileDescriptor, writer: PrintWriter, args: Array<String>) = unsupported()

    private fun unsupported(): Nothing = throw UnsupportedOperationException("Play services stand-in: not covered")
}

/** LocationServices.FusedLocationApi is an instance of this class in play-services-location 17.0.0. */
@Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
class ShadowFusedLocationApi {
    private val relays = HashMap<LocationListener, android.location.LocationListener>()

    /** The passive provider sees every location that any provider reports. */
    private val locationManager
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Implementation
    fun getLastLocation(client: GoogleApiClient): Location? = locationManager.getLastKnownLocation(PASSIVE_PROVIDER)

    @Implementation
    fun requestLocationUpdates(client: GoogleApiClient, request: LocationRequest, listener: LocationListener): PendingResult<Status> {
        val relay = android.location.LocationListener { listener.onLocationChanged(it) }
        relays[listener] = relay
        // The LocationRequest is ignored: every passive update is relayed at once, whatever
        // interval and priority the real provider would honour.
        locationManager.requestLocationUpdates(PASSIVE_PROVIDER, 0L, 0f, relay, Looper.getMainLooper())
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    }

    @Implementation
    fun removeLocationUpdates(client: GoogleApiClient, listener: LocationListener): PendingResult<Status> {
        relays.remove(listener)?.let { locationManager.removeUpdates(it) }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    }
}
