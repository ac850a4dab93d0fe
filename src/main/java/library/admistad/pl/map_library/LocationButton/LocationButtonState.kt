/*
 * Three states the location button cycles through; the enum holds no data or behaviour.
 */
package library.admistad.pl.map_library.LocationButton

/**
 * What the location button does: nothing, keeping the camera on the user, or also turning the map
 * with the compass.
 */
enum class LocationButtonState {
    IDLE,
    FOLLOW_LOCATION,
    COMPASS
}
