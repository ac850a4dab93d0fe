/*
 * Builds the default location request and compares locations, where any location from the fake
 * provider matches every other location.
 */
package pl.norririo.library.location_provider_library.extensions

import android.location.Location

import com.google.android.gms.location.LocationRequest

import kotlin.math.abs

import pl.norririo.library.location_provider_library.constants.CoreConstants
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * Uses balanced-power priority, with the interval and the fastest interval given as 3L and 2L
 * passed through toMilis.
 */
fun defaultLocationRequest(): LocationRequest {
    return LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(2L.toMilis())
            .setInterval(3L.toMilis())
}

fun Location.isFake(): Boolean {
    return this.provider == CoreConstants.FAKE_PROVIDER
}

fun Location.isTheSame(second: Location): Boolean {
    // A fake location on either side always counts as the same. Otherwise both coordinates must
    // differ by less than 0.0001, so latitudes 52.00000 and 52.00009 match.
    return isFake() || second.isFake() || (abs(this.latitude - second.latitude) < 0.0001
            && abs(this.longitude - second.longitude) < 0.0001)
}

fun LocationState.isTheSameLocation(second: LocationState): Boolean {
    // Any pair that is not two Success states counts as different, even two equal states.
    return if (this is LocationState.Success && second is LocationState.Success) {
        this.location.isTheSame(second.location)
    } else {
        false
    }
}
