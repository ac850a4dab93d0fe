/*
 * Immutable coordinate holder implementing LatLngAlt; the two-argument constructor fills altitude
 * with LatLngAlt.UNKNOWN_ALTITUDE rather than a real height.
 */
package pl.norririo.library.latlngalt.latLngAlt

class BaseLatLngAlt(override val latitude: Double, override val longitude: Double, override val altitude: Double) : LatLngAlt {

    constructor(latitude: Double, longitude: Double) : this(latitude, longitude, LatLngAlt.UNKNOWN_ALTITUDE)

    override fun toString(): String {
        return "Lat:$latitude Lng:$longitude Alt:$altitude"
    }
}
