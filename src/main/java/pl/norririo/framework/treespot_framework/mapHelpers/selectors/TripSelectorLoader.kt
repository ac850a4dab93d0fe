/*
 * Supplies one trip and its map segments to TripSelector.selectWithLoader, and is Parcelable so it
 * can travel in a Bundle.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Parcelable

import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

interface TripSelectorLoader<T : AbstractSimpleItem> : Parcelable {
    fun loadTrip(): T

    fun loadSegments(): List<MapSegment>
}
