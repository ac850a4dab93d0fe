/*
 * Computes the great-circle initial bearing between two latitude and longitude points given in
 * degrees, using the atan2 formula on radians.
 */
package pl.norririo.library.compass_view

/**
 * Initial bearing from the first coordinates to the second, in degrees clockwise from north,
 * 0 until 360.
 */
fun angleFromCoordinate(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
    val phi1 = Math.toRadians(lat1)
    val phi2 = Math.toRadians(lat2)
    val dLon = Math.toRadians(long2 - long1)
    val y = Math.sin(dLon) * Math.cos(phi2)
    val x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon)
    // atan2 gives -180 to 180, so -90 becomes 270 and 90 stays 90.
    return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
}
