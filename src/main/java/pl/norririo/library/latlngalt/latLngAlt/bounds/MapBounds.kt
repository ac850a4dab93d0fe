package pl.norririo.library.latlngalt.latLngAlt.bounds

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Class that helps to contain informations about location.
 * Ex. map view bounds, choose hub bounds etc.
 * @param southWestLatLngAlt south west point (↙ point)
 * @param northEastLatLngAlt north east point (↗ point)
 */
class MapBounds(
    val southWestLatLngAlt: LatLngAlt,
    val northEastLatLngAlt: LatLngAlt
) {

    /**
     * Checks if [latLngAlt] is inside of this map bounds. Validation is provided by latitude and longitude only;
     * altitude is ignored.
     * @param latLngAlt - point that needs to be checked if is inside of this map bounds.
     * @return state if [latLngAlt] is inside of this map bounds.
     */
    fun isInBounds(latLngAlt: LatLngAlt): Boolean =
        latLngAlt.latitude >= southWestLatLngAlt.latitude
                && latLngAlt.latitude <= northEastLatLngAlt.latitude
                && latLngAlt.longitude >= southWestLatLngAlt.longitude
                && latLngAlt.longitude <= northEastLatLngAlt.longitude

    /**
     * Checks if every point of [latLngAltList] is inside of this map bounds. Validation is provided by latitude and longitude only;
     * altitude is ignored.
     * @param latLngAltList - list of points that need to be checked if are inside of this map bounds.
     * @return state if every point of [latLngAltList] is inside of this map bounds.
     */
    fun isInBounds(latLngAltList: List<LatLngAlt>) =
        latLngAltList.all { isInBounds(it) }

    /**
     * Factory methods; each returns null where the listed points or edges cannot span an area.
     */
    companion object {
        /**
         * Creates MapBounds that contain every point of [latLngAlts].
         * @param latLngAlts - list of points.
         * @return created MapBounds or null if there are fewer than two points.
         */
        fun from(latLngAlts: List<LatLngAlt>): MapBounds? {
            // One point cannot span an area, so lists of zero or one element give null.
            if (latLngAlts.size < 2)
                return null
            val latitudes = latLngAlts.map { it.latitude }
            val longitudes = latLngAlts.map { it.longitude }
            // The list has at least two elements here, so min and max are never null; the elvis
            // returns only satisfy the nullable result type.
            val minLatitude = latitudes.min() ?: return null
            val minLongitude = longitudes.min() ?: return null
            val maxLatitude = latitudes.max() ?: return null
            val maxLongitude = longitudes.max() ?: return null
            // Altitude is dropped; both corners are built from latitude and longitude only, so a
            // list with points [(1, 5), (3, 2)] gives south west (1, 2) and north east (3, 5).
            return MapBounds(
                southWestLatLngAlt = BaseLatLngAlt(minLatitude, minLongitude),
                northEastLatLngAlt = BaseLatLngAlt(maxLatitude, maxLongitude)
            )
        }

        /**
         * Creates MapBounds based on region bounds south and north latitude, west and east longitude.
         * @param southLat - south latitude.
         * @param northLat - north latitude.
         * @param westLon - west longitude.
         * @param eastLon - east longitude.
         * @return created MapBounds or null.
         */
        fun from(southLat: Double, northLat: Double, westLon: Double, eastLon: Double): MapBounds? {
            // Equal edges give null, but swapped edges are not checked, so a south latitude above
            // the north one yields bounds that contain no point.
            return if (southLat == northLat || westLon == eastLon) null
            else MapBounds(
                southWestLatLngAlt = BaseLatLngAlt(
                    latitude = southLat,
                    longitude = westLon
                ),
                northEastLatLngAlt = BaseLatLngAlt(
                    latitude = northLat,
                    longitude = eastLon
                )
            )
        }

        /**
         * No check is made on the corners here, so this overload never returns null despite its
         * nullable type.
         */
        fun from(latLngAltSouthWest: LatLngAlt, latLngAltNorthEast: LatLngAlt): MapBounds? =
            MapBounds(latLngAltSouthWest, latLngAltNorthEast)
    }
}
