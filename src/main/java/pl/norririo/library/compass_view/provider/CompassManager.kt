/*
 * Exposes rotation-vector readings from CompassProvider as Rx streams. Sensor callbacks push
 * headings and accuracy levels into two BehaviorSubjects, which observeNorth and
 * observeSensorAccuracy expose with a default first value. observeLocationAngle combines the
 * heading with updates from LocationProvider to compute the angle toward a target point. Readings
 * only flow between register and unregister, which CompassLifecycleObserver calls on resume and
 * pause.
 */
package pl.norririo.library.compass_view.provider

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.library.compass_view.angleFromCoordinate
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * Observable based manager providing information about north and user's location in relation to
 * chosen location
 */
class CompassManager(private val context: Context) : PermissionManagerProvider {

    /**
     * BehaviorSubject replays the latest heading to each new subscriber, so late observers get the
     * current value immediately.
     */
    private var northAngle = BehaviorSubject.create<Float>()

    private var sensorAccuracy = BehaviorSubject.create<SensorAccuracy>()

    /**
     * Created lazily, so the LocationProvider, which receives this manager as its
     * PermissionManagerProvider, exists only once a location angle is requested.
     */
    private val locationProvider: LocationProvider by lazy { LocationProvider(this) }

    /**
     * Built eagerly with callbacks feeding the two subjects, but it emits nothing until register
     * is called.
     */
    private val compassProvider = CompassProvider(
        context,
        { angle ->
            northAngle.onNext(angle)
        },
        { accuracy ->
            sensorAccuracy.onNext(accuracy)
        }
    )

    override val activityContext: Context
        get() = context

    override val permissionManager: PermissionManager?
        get() {
            // The cast throws ClassCastException if the manager was built with a context that is
            // not a FragmentActivity, such as an application context.
            val activity = context as FragmentActivity
            return PermissionManager(activity)
        }

    /**
     * Returns [Observable] emitting north angle when changed
     */
    fun observeNorth(): Observable<Float> {
        // startWith emits 0 before any reading. Subscribers arriving after the first reading
        // therefore get 0 and then the cached heading.
        return northAngle.startWith(0f)
    }

    /**
     * Returns [Observable] emitting calculated angle in relation to given location
     *
     * @param   latitude  Given location latitude
     * @param   longitude  Given location longitude
     * @return  [Observable] emitting user's angle in relation to given location
     */
    fun observeLocationAngle(latitude: Double, longitude: Double): Observable<Double> {
        // Requests location updates every 1000 ms.
        val locationRequest = LocationRequest.create()
            .setInterval(1000)

        // combineLatest emits once both sources have produced a value, then again on every new
        // heading or successful location, each paired with the latest value of the other.
        return Observable.combineLatest(
            observeNorth(),
            locationProvider
                .observeUserLocation(locationRequest)
                .filter { state -> state is LocationState.Success },
            BiFunction<Float, LocationState, Pair<Float, LocationState>> { north, location ->
                north to location
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .map { locationAnglePair ->
                val locationState = locationAnglePair.second
                // The filter above lets only Success through, so the else branch exists just to
                // satisfy the type.
                return@map if (locationState is LocationState.Success) {
                    val azimuth = locationAnglePair.first
                    // Example: heading 30 and bearing to the target 90 give (30 + 360 − 90) % 360
                    // = 300. Adding 360 keeps the result non-negative before the modulo.
                    val locationAzimuth =
                        angleFromCoordinate(
                            locationState.location.latitude,
                            locationState.location.longitude,
                            latitude,
                            longitude
                        )
                    (azimuth + 360.0 - locationAzimuth) % 360.0
                } else {
                    0.0
                }
            }
    }

    /**
     * Returns [Observable] emitting sensor accuracy when changed
     */
    fun observeSensorAccuracy(): Observable<SensorAccuracy> {
        // Starts with MEDIUM to match CompassProvider's initial lastAccuracy, which reports only
        // changes away from that value.
        return sensorAccuracy.startWith(SensorAccuracy.MEDIUM)
    }

    /**
     * Without this call no headings or accuracy values reach the subjects.
     */
    fun register() {
        compassProvider.register()
    }

    fun unregister() {
        compassProvider.unregister()
    }
}
