/*
 * Shared record of the latest location state, which keeps the newest Success separately so later
 * failures don't erase it.
 */
package pl.norririo.library.location_provider_library.location

object LastLocation {
    var lastSuccessLocation: LocationState.Success? = null
    var lastUserLocation: LocationState = LocationState.Disabled
        set(value) {
            if (value is LocationState.Success) {
                lastSuccessLocation = value
            }
            field = value
        }
}
