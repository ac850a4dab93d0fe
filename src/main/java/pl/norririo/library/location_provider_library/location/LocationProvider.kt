/*
 * Turns location permission and provider availability into streams of LocationState, backed by
 * ReactiveLocationProvider. The one-shot path asks for permission, puts PermissionDenied or
 * Disabled first when needed, then emits the last known fix. The observing path polls permission
 * and provider state at a fixed interval and switches to live updates, merged with the last known
 * fix, only while the state is Waiting. Both paths write each emitted state into LastLocation and
 * turn errors into Error items.
 */
package pl.norririo.library.location_provider_library.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import pl.norririo.library.location_provider_library.configuration.LocationProviderConfiguration
import pl.norririo.library.location_provider_library.logger.LocationProviderLogger
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class LocationProvider(private val permissionManagerProvider: PermissionManagerProvider) {

    val lm by lazy { permissionManagerProvider.activityContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    private val locationProvider = ReactiveLocationProvider(permissionManagerProvider.activityContext)

    @SuppressLint("MissingPermission")
    fun getLastUserLocation(): Observable<LocationState> {
        // Without a permission manager, the permission step counts as granted. A denied answer
        // still subscribes to the last-known stream after emitting PermissionDenied.
        return (permissionManagerProvider.permissionManager?.getLocationPermission() ?: Observable.just(true))
                .flatMap { permissionAllowed -> checkPermission(permissionAllowed, getLastUserLocationStream()) }
                .onErrorReturn { error ->
                    LocationProviderLogger.logError(error)
                    // Errors are logged and become a single Error item, which is stored here and
                    // again by the doOnNext below.
                    LocationState.Error.also { LastLocation.lastUserLocation = it }
                }
                .doOnNext { LastLocation.lastUserLocation = it }
    }

    @SuppressLint("MissingPermission")
    fun observeUserLocationWithGrantedPermission(request: LocationRequest): Observable<LocationState> {
        return observeUserLocation(request, true)
    }

    @SuppressLint("MissingPermission")
    fun observeUserLocation(request: LocationRequest): Observable<LocationState> {
        return observeUserLocation(request, false)
    }

    @SuppressLint("MissingPermission")
    fun observeUserLocation(request: LocationRequest, forcePermissionGranted: Boolean): Observable<LocationState> {
        // The permission answer is ignored and only starts a poll that checks the state at once
        // and then again every configured interval.
        return (permissionManagerProvider.permissionManager?.getLocationPermission() ?: Observable.just(true))
                .flatMap { Observable
                        .interval(0L, LocationProviderConfiguration.observeLocationTimeIntervalinMillis, TimeUnit.MILLISECONDS)
                        .map { checkLocationState(forcePermissionGranted) }
                        .onErrorReturnItem(LocationState.Error)
                }
                .distinctUntilChanged()
                .switchMap {
                    if (it is LocationState.Waiting)
                        // The cast widens Success to LocationState so that mergeWith accepts the
                        // last-known stream.
                        locationProvider.getUpdatedLocation(request).map { LocationState.Success(it) as LocationState }.mergeWith(getLastUserLocationStream())
                    else Observable.just(it)
                }
                .doOnNext { LastLocation.lastUserLocation = it }
                .distinctUntilChanged().share().onErrorReturnItem(LocationState.Error)
    }

    private fun checkLocationState(forcePermissionGranted: Boolean): LocationState {
        val rxPermissions = permissionManagerProvider.permissionManager?.rxPermissions
        // Both coarse and fine permission must be granted, and a missing manager counts as not
        // granted.
        val granted = rxPermissions?.isGranted(ACCESS_COARSE_LOCATION) == true &&
                rxPermissions.isGranted(ACCESS_FINE_LOCATION)
        return when {
            // Setting forcePermissionGranted skips the permission check, so missing permissions
            // with providers switched on still give Waiting.
            !granted && !forcePermissionGranted -> LocationState.PermissionDenied
            checkIfLocationEnabled() -> LocationState.Waiting
            else -> LocationState.Disabled
        }
    }


    @SuppressLint("MissingPermission")
    private fun getLastUserLocationStream(): Observable<LocationState> =
            locationProvider.getLastKnownLocation().map { LocationState.Success(it) }

    private fun checkPermission(permissionAllowed: Boolean, locationStream: Observable<LocationState>): Observable<LocationState> {
        return if (permissionAllowed) checkEnabled(locationStream)
        else locationStream.startWith(LocationState.PermissionDenied)
    }

    private fun checkEnabled(locationStream: Observable<LocationState>): Observable<LocationState> {
        // Disabled is only put first, and the last known fix is still requested afterwards.
        return if (!checkIfLocationEnabled()) locationStream.startWith(LocationState.Disabled)
        else locationStream
    }

    /**
     * Reports enabled when either the GPS or the network provider is on. A provider whose check
     * throws is logged and counted as off.
     */
    fun checkIfLocationEnabled(): Boolean {
        var gpsEnabled = false
        var networkEnabled = false

        try {
            gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            LocationProviderLogger.logError(ex)
        }

        try {
            networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            LocationProviderLogger.logError(ex)
        }

        if (!gpsEnabled && !networkEnabled) {
            return false
        }
        return true
    }
}
