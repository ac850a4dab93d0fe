/*
 * Converts a map LatLng into an Android Location or a LatLngAlt, copying only latitude and
 * longitude.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * The provider name includes the current time in milliseconds, so it differs from call to call.
 */
fun LatLng.toLocation() = Location("custom_location${System.currentTimeMillis()}").apply {
    latitude = this@toLocation.latitude
    longitude = this@toLocation.longitude
}

fun LatLng.toLatLngAlt(): LatLngAlt = BaseLatLngAlt(this.latitude, this.longitude)
