/*
 * Stores a TripSelectorLoader in a Bundle under one fixed key and reads it back; the put returns
 * the Bundle for chaining, and the read gives null when the key is absent.
 */
@file:JvmName("TripSelectorLoaderKt")

package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import android.os.Bundle

import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

fun Bundle.putTripSelectorLoader(loader: TripSelectorLoader<*>): Bundle {
    putParcelable("trip_selector", loader)
    return this
}

private fun <T : AbstractSimpleItem> Bundle.getTripSelectorLoader(): TripSelectorLoader<T>? =
        getParcelable("trip_selector")
