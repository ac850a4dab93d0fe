/*
 * Splits a pair of location button states into the current state and the state a click leads to.
 */
package library.admistad.pl.map_library.LocationButton

/**
 * One step of the button's cycle: a click in [state] moves the button to [nextState].
 */
class LocationButtonSequence(sequence: Pair<LocationButtonState, LocationButtonState>) {
    val state: LocationButtonState = sequence.first
    val nextState: LocationButtonState = sequence.second
}
