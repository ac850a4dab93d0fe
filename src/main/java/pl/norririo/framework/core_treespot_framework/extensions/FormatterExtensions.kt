/*
 * Turns numbers into distance, precise distance, elevation and duration text by passing them to
 * the valuesFormatter in the application-wide settings, so the output depends on that formatter.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

fun Number.toDistanceStringFormat() =
    BaseTreespotApplication.settings.valuesFormatter.toDistanceString(this)

fun Number.toPreciseDistanceStringFormat() =
    BaseTreespotApplication.settings.valuesFormatter.toPreciseDistanceString(this)

fun Number.toElevationStringFormat() =
    BaseTreespotApplication.settings.valuesFormatter.toElevationStringFormat(this)

fun Long.toDurationStringFormat() =
    BaseTreespotApplication.settings.valuesFormatter.toDurationStringFormat(this)
