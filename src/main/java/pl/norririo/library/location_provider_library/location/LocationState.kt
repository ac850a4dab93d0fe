/*
 * Closed set of location request outcomes: Success carries a Location, and the four objects mark
 * conditions with no fix.
 */
package pl.norririo.library.location_provider_library.location

import android.location.Location

sealed class LocationState {

  class Success(val location: Location) : LocationState()

  object Disabled : LocationState()

  object PermissionDenied : LocationState()

  object Error : LocationState()

  object Waiting : LocationState()
}
