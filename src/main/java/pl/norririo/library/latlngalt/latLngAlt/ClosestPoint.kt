/*
 * Projected track point, its segment's endpoint indices and its position along that segment.
 */
package pl.norririo.library.latlngalt.latLngAlt

class ClosestPoint(val point: LatLngAlt, val closestLeftIndex: Int, val closestRightIndex: Int, val percentage: Float)
