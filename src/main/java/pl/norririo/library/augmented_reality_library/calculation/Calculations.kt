/*
 * Computes a flat-plane bearing in degrees from user to POI, with the latitude difference as X and
 * the longitude difference as Y.
 */
package pl.norririo.library.augmented_reality_library.calculation

import pl.norririo.library.augmented_reality_library.POI
import kotlin.math.abs
import kotlin.math.atan

class Calculations {

    companion object {
        fun calculateTeoreticalAzimuth(userLat: Double, userLong: Double, poi: POI): Double {
            val dX = poi.latitude - userLat
            val dY = poi.longitude - userLong
            var phiAngle: Double
            // The absolute ratio gives a 0..90 base angle; the when maps it to its quadrant, e.g.
            // dX=-1, dY=1: 45 becomes 135.
            val tanPhi = abs(dY / dX)
            phiAngle = atan(tanPhi)
            phiAngle = Math.toDegrees(phiAngle)
            when {
            // I quater
                dX > 0 && dY > 0 -> { return phiAngle }
            // II quater
                dX < 0 && dY > 0 -> { return 180 - phiAngle }
            // III quater
                dX < 0 && dY < 0 -> { return 180 + phiAngle }
            // IV quater
                dX > 0 && dY < 0 -> { return 360 - phiAngle }
            }
            // Reached when a difference is zero: dX=0 yields 90, and both zero yield NaN.
            return phiAngle
        }
    }
}
