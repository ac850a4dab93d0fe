/*
 * Serialises a list of LatLngAlt points into a GPX 1.1 document string holding one track with one
 * segment, in the trkseg, trkpt and ele layout that GpxLoader reads back. create writes the XML
 * declaration, the gpx root with a fixed creator value and the generation time, then the named
 * track. It appends literal tags and formats templated ones into the same StringBuilder in
 * document order. Timestamps go through UTCSimpleDateFormat, whose zone is set to UTC when the
 * object is initialised.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

object PointsToGpxConverter {

    private val GPX_VERSION = "1.1"
    private val GPX_TAG =
        "<gpx version=\"" + GPX_VERSION + "\" creator=\"%s\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\" " +
                "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">"
    private val GPX_TAG_CLOSE = "</gpx>"
    private val GPX_TAG_TIME = "<time>%s</time>"
    private val GPX_TAG_TRACK = "<trk>"
    private val GPX_TAG_TRACK_CLOSE = "</trk>"
    private val GPX_TAG_TRACK_NAME = "<name>%s</name>"
    private val GPX_TAG_TRACK_SEGMENT = "<trkseg>"
    private val GPX_TAG_TRACK_SEGMENT_CLOSE = "</trkseg>"
    val GPX_TAG_TRACK_SEGMENT_POINT = "<trkpt lat=\"%f\" lon=\"%f\">"
    val GPX_TAG_TRACK_SEGMENT_POINT_CLOSE = "</trkpt>"
    val GPX_TAG_TRACK_SEGMENT_POINT_TIME = "<time>%s</time>"
    val GPX_TAG_TRACK_SEGMENT_POINT_ELE = "<ele>%f</ele>"
    val GPX_TAG_WAYPOINT = "<wpt lat=\"%f\" lon=\"%f\">"
    val GPX_TAG_WAYPOINT_CLOSE = "</wpt>"
    private val GPX_TAG_WAYPOINT_NAME = "<name>%s</name>"
    private val NOT_SET = Integer.MIN_VALUE
    private val OSM_CREATOR_INFO = "AndNav - http://www.andnav.org - Android Navigation System"
    private val OSM_USERNAME = "PUT_YOUR_USERNAME_HERE"
    private val XML_VERSION = "<?xml version=\"1.0\"?>"

    private val formatterCompleteDateTime = SimpleDateFormat("yyyyMMdd'_'HHmmss", Locale.getDefault())
    val UTCSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())

    init {
        // Without this the pattern's literal Z would label local time as UTC.
        UTCSimpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    fun getNOT_SET(): Int {
        return NOT_SET
    }

    fun getOSM_CREATOR_INFO(): String {
        return OSM_CREATOR_INFO
    }

    fun getOSM_USERNAME(): String {
        return OSM_USERNAME
    }

    /**
     * GPX 1.1 is used, see: http://www.topografix.com/gpx.asp
     *
     * @param points points of the single track segment
     * @param name track name
     * @return GPX document as text
     */
    fun create(points: List<LatLngAlt>, name: String): String {
        val result = StringBuilder()
        // Locale.US fixes the decimal separator to a dot, and %f prints six decimals, so latitude
        // 52.2297 becomes lat="52.229700".
        val formatter1 = Formatter(result, Locale.US)
        result.append(XML_VERSION)
        //		GPX-Version is based on: http://www.topografix.com/gpx.asp
        formatter1.format(GPX_TAG, OSM_CREATOR_INFO)
        // timestamp when this file is generated
        formatter1.format(GPX_TAG_TIME, convertTimestampToUTCString(System.currentTimeMillis()))
        result.append(GPX_TAG_TRACK)
        formatter1.format(GPX_TAG_TRACK_NAME, name)
        result.append(GPX_TAG_TRACK_SEGMENT)
        // one track point with elevation per input point
        for (point in points) {
            formatter1.format(GPX_TAG_TRACK_SEGMENT_POINT, point.latitude,
                    point.longitude)
            formatter1.format(GPX_TAG_TRACK_SEGMENT_POINT_ELE, (point.altitude).toDouble())

            // Each point closes right after its elevation, and no per-point time is written.
            result.append(GPX_TAG_TRACK_SEGMENT_POINT_CLOSE)
        }
        // With an empty list the output still holds an empty trkseg inside the track.
        result.append(GPX_TAG_TRACK_SEGMENT_CLOSE).append(
                GPX_TAG_TRACK_CLOSE).append(GPX_TAG_CLOSE)

        return result.toString()
    }

    fun convertTimestampToUTCString(aTimestamp: Long): String {
        val resultDate = Date(aTimestamp)
        // For timestamp 0 this returns 1970-01-01T00:00:00Z.
        return UTCSimpleDateFormat.format(resultDate)
    }
}
