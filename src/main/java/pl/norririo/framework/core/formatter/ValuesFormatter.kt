/*
 * Declares how a duration given as a Long and elevation and distance numbers become display
 * strings, with a separate precise distance format.
 */
package pl.norririo.framework.core.formatter

interface ValuesFormatter {

	fun toDurationStringFormat(time: Long): String

	fun toElevationStringFormat(elevation: Number): String

	fun toDistanceString(distance: Number): String

	fun toPreciseDistanceString(distance: Number): String
}
