/*
 * Holds a latitude, longitude and altitude as a LatLngAlt value that @Parcelize can write into a
 * Parcel and recreate from it.
 */
package pl.norririo.framework.core.location

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

@Parcelize
class ParcelableLatLngAlt(
    override val latitude: Double,
    override val longitude: Double,
    override val altitude: Double
) : LatLngAlt,
    Parcelable {

    /**
     * Altitude falls back to LatLngAlt.UNKNOWN_ALTITUDE.
     */
    constructor(latitude: Double, longitude: Double) : this(latitude, longitude, LatLngAlt.UNKNOWN_ALTITUDE)

    override fun toString() = "Lat:$latitude Lng:$longitude Alt:$altitude"
}
