/*
 * Converts between Location, LatLng and LatLngAlt, and turns a stream of location states into a
 * stream of map positions.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LocationState

fun Location.getPosition() = LatLng(latitude, longitude)
val Location.latLng get() = getPosition()

/**
 * Unlike the LatLng conversions, this one also copies the altitude.
 */
fun Location.toLatLngAlt() = BaseLatLngAlt(latitude, longitude, altitude)
fun LatLngAlt.toLatLng() = LatLng(latitude, longitude)

/**
 * Each Success state becomes its LatLng, and every other state emits nothing, so subscribers see
 * only successful fixes and no error or placeholder values.
 */
fun Observable<LocationState>.toLatLng(): Observable<LatLng> =
    flatMap { location ->
        when (location) {
            is LocationState.Success -> Observable.just(location.location.getPosition())
            else -> Observable.empty()
        }
    }
