/*
 * Puts a TripSelectorPoiLoader into a Bundle under a fixed key, separate from the trip loader key,
 * and reads it back; the put returns the same Bundle for chaining, and the read yields null when
 * nothing is stored.
 */
@file:JvmName("TripSelectorPoiLoaderKt")

package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

fun Bundle.putTripSelectorPoiLoader(loader: TripSelectorPoiLoader<*>): Bundle {
    putParcelable("trip_selector_poi", loader)
    return this
}

private fun <T : AbstractSimpleItem> Bundle.getTripSelectorPoiLoader(): TripSelectorPoiLoader<T>? =
        getParcelable("trip_selector_poi")
