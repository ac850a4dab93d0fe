package pl.norririo.library.latlngalt.latLngAlt

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/*
* Point on map with coordinates
*/
interface LatLngAlt {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    /*
    * Return distance between two points in meters
    * @param secondPoint another point on map with coordinates
    */
    fun distanceToPoint(secondPoint: LatLngAlt): Double =
            calculateDistance(latitude, longitude, secondPoint.latitude, secondPoint.longitude)

    /**
     * Combines the great-circle distance with the altitude difference as a right triangle.
     */
    fun distanceWithHeightToPoint(secondPoint: LatLngAlt): Double =
            calculateDistanceWithHeight(this, secondPoint)

    /*
    * Return closest point on segment vw to this point
    * @param v beginning of segment vw
    * @param w end of segment vw
    */
    fun closestPointBetween(v: LatLngAlt, w: LatLngAlt): LatLngAlt {
        // Works in flat degree space, treating latitude and longitude as planar x and y.
        val l = v.squaredDistanceTo(w)
        // Zero-length segment: both ends coincide, so v is the answer.
        if (l == 0.0) return v
        // Projection parameter of this point on vw; 0 is v, 1 is w.
        val t = ((longitude - v.longitude) * (w.longitude - v.longitude) + (latitude - v.latitude) * (w.latitude - v.latitude)) / l
        if (t < 0) return v
        if (t > 1) return w
        // The result has unknown altitude.
        return BaseLatLngAlt(v.latitude + t * (w.latitude - v.latitude), v.longitude + t * (w.longitude - v.longitude))
    }

    /*
    * Return distance from this point to segment vw
    * @param v beginning of segment vw
    * @param w end of segment vw
    */
    fun distanceToPointBetween(v: LatLngAlt, w: LatLngAlt): Double =
            distanceToPoint(closestPointBetween(v, w))

    /*
    * Return closest point on track to this point
    * @param this point
    * @param points on map which created a track
    */
    fun closestPointTo(points: List<LatLngAlt>): ClosestPoint? {
        // Returns null when fewer than two points exist, as no segment is checked.
        var min = Double.MAX_VALUE
        var distance = Double.MAX_VALUE
        var closestPoint: LatLngAlt = this
        var closestLeftIndex = -1
        var closestRightIndex = -1
        for (i in 1 until points.size) {
            val leftNode = points[i - 1]
            val rightNode = points[i]
            val prevDistance = distance
            // Projects this point onto the segment from the left node to the right node, using
            // copies without altitude.
            val closerLeft = closestPointBetween(BaseLatLngAlt(leftNode.latitude, leftNode.longitude),
                    BaseLatLngAlt(rightNode.latitude, rightNode.longitude))
            distance = closerLeft.distanceToPoint(this)
            // A segment counts only if it is closer than the previous one; otherwise the previous
            // distance is kept for the next comparison.
            if (prevDistance > distance) {
                if (distance < min) {
                    min = distance
                    closestLeftIndex = i - 1
                    closestRightIndex = i
                    closestPoint = closerLeft
                }
            } else {
                distance = prevDistance
            }
        }

        return if (closestLeftIndex == -1 || closestRightIndex == -1) {
            null
        } else {
            ClosestPoint(closestPoint, closestLeftIndex, closestRightIndex, closestPoint.percentageBetween(points[closestLeftIndex], points[closestRightIndex]).toFloat())
        }
    }

    /*
    * Return squared distance from pointA to this point divided by squared distance from pointA to pointB
    * @param pointA beginning of segment
    * @param pointB end of segment
    */
    fun percentageBetween(pointA: LatLngAlt, pointB: LatLngAlt): Double {
        // Squared ratio, so the midpoint of a segment gives 0.25, not 0.5; zero-length segments
        // divide by zero.
        val vw = pointA.squaredDistanceTo(pointB)
        val v = pointA.squaredDistanceTo(this)
        return v / vw
    }

    fun angleToPoint(point: LatLngAlt): Double {
        // Returns degrees in 0..360 measured in flat latitude/longitude space; 57.29578 converts
        // radians to degrees.
        return (PI + atan2(latitude - point.latitude, longitude - point.longitude)) * 57.29578f
    }

    /*
    *  Return squared distance between two points in map
    *  @param point
    */
    fun squaredDistanceTo(point: LatLngAlt): Double {
        val x = point.longitude - longitude
        val y = point.latitude - latitude
        return x * x + y * y
    }

    companion object {
        /**
         * Haversine formula; result in meters using EARTH_RADIUS.
         */
        val calculateDistance = object: Function4<Double, Double, Double, Double, Double> {
            override fun invoke(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
                val latDelta = (lat2 - lat1) * DEG_TO_RAD
                val lonDelta = (lon2 - lon1) * DEG_TO_RAD

                val a = sin(latDelta / 2) * sin(latDelta / 2) +
                        (cos(lat1 * DEG_TO_RAD) * cos(lat2 * DEG_TO_RAD) *
                                sin(lonDelta / 2) * sin(lonDelta / 2))
                val c = 2 * atan2(sqrt(a), sqrt(1 - a))

                return EARTH_RADIUS * c
            }

        }

        /**
         * Sums great-circle lengths of consecutive pairs; empty or single-point input gives 0.
         */
        fun calculateLength(latLngAltList: Collection<LatLngAlt>): Double {
            val iterator = latLngAltList.iterator()
            val lengthList = mutableListOf<Double>()
            if (iterator.hasNext()) {
                var previous = iterator.next()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    lengthList.add(calculateDistance(previous.latitude, previous.longitude, next.latitude, next.longitude))
                    previous = next
                }
            }
            return lengthList.sum()
        }

        /**
         * Linear interpolation in degrees; percentage 0 gives from, 1 gives to, altitude is
         * unknown.
         */
        fun pointBetween(from: LatLngAlt, to: LatLngAlt, percentage: Float): LatLngAlt {
            val lat = from.latitude + ((to.latitude  - from.latitude) * percentage)
            val lng = from.longitude + ((to.longitude  - from.longitude) * percentage)
            return BaseLatLngAlt(lat, lng)
        }

        fun calculateDistanceWithHeight(from: LatLngAlt, to: LatLngAlt): Double {
            val distanceNormal = calculateDistance(from.latitude, from.longitude, to.latitude, to.longitude)
            val distanceHeight = to.altitude - from.altitude
            return sqrt(distanceNormal.pow(2) + distanceHeight.pow(2))
        }

        /**
         * Double.MIN_VALUE is the smallest positive double, not a negative number, so it can match
         * a real tiny value.
         */
        val UNKNOWN_LATITUDE = Double.MIN_VALUE
        val UNKNOWN_LONGITUDE = Double.MIN_VALUE
        val UNKNOWN_ALTITUDE = Double.MIN_VALUE
        var EARTH_RADIUS = 6372797.560856
            private set
        var DEG_TO_RAD = Math.PI / 180.0
            private set
    }
}
