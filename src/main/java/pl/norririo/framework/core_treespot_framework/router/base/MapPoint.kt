/*
 * Describes a route point that belongs to a segment, carries a zoom level and reports its
 * elevation as altitude.
 */
package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface MapPoint : IdentifiableEntity, LatLngAlt {
    val id: Int
    val segmentId: Int
    val elevation: Double
    /**
     * LatLngAlt consumers read altitude, which always equals elevation.
     */
    override val altitude: Double
        get() = elevation

    val zoom: Int

    /**
     * Points are equal only by id, ignoring coordinates; anything that is not a MapPoint never
     * matches.
     */
    override fun equalsById(other: IdentifiableEntity): Boolean {
        if (other is MapPoint) {
            return id == other.id
        }
        return false
    }
}
