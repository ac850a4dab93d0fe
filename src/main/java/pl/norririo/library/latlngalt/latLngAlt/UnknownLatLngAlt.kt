package pl.norririo.library.latlngalt.latLngAlt

/**
 * Class that represents unknown state of latitude, longitude and altitude.
 * As a reason, change into this object can be safer rather that change latitude, longitude or altitude into null.
 */
object UnknownLatLngAlt : LatLngAlt {
    /**
     * Latitude param. Value = [LatLngAlt.UNKNOWN_LATITUDE].
     */
    override val latitude = LatLngAlt.UNKNOWN_LATITUDE

    /**
     * Longitude param. Value = [LatLngAlt.UNKNOWN_LONGITUDE].
     */
    override val longitude = LatLngAlt.UNKNOWN_LONGITUDE

    /**
     * Altitude param. Value = [LatLngAlt.UNKNOWN_ALTITUDE].
     */
    override val altitude = LatLngAlt.UNKNOWN_ALTITUDE
}
