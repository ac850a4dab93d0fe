/*
 * Builds camera updates that frame map segments or items: coordinates go into a
 * LatLngBounds.Builder, which is passed with the margin to the creator's getCameraUpdate.
 */
package pl.norririo.framework.treespot_framework.extensions

import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.bounds.MapBounds

/**
 * Gathers all segment points to compute overall bounds; when MapBounds.from yields null, each
 * segment's own first and last points are included instead.
 */
fun CameraUpdateCreator.getCameraUpdateFromSegments(margin: Int, segments: List<MapSegment>): SafeCameraUpdate {
    val latLngBoundsBuilder = LatLngBounds.Builder()

    val points = mutableListOf<LatLngAlt>()
    segments.forEach { points.addAll(it.points) }

    val mapBounds = MapBounds.from(points)

    segments.forEach {

        // When bounds exist, every iteration includes the same north-east and south-west corners,
        // so the builder spans exactly that box whatever the segment count.
        val lastSegmentPoint = (mapBounds?.northEastLatLngAlt ?: it.firstPoint)
        latLngBoundsBuilder.include(lastSegmentPoint.toLatLng())

        val firstSegmentPoint = (mapBounds?.southWestLatLngAlt ?: it.lastPoint)
        latLngBoundsBuilder.include(firstSegmentPoint.toLatLng())
    }
    return getCameraUpdate(margin, latLngBoundsBuilder)
}

fun CameraUpdateCreator.getCameraUpdateFromItems(margin: Int, items: List<AbstractSimpleItem>): SafeCameraUpdate {
    val latLngBoundsBuilder = LatLngBounds.Builder()

    // Each item position is already a LatLng and is included directly, one per item.
    items.map { it.position }.forEach {
        val lastSegmentPoint = it
        latLngBoundsBuilder.include(lastSegmentPoint)
    }
    return getCameraUpdate(margin, latLngBoundsBuilder)
}
