/*
 * Converts a wind angle in degrees into a compass-point name, abbreviated or full depending on
 * DescriptionType. The circle is cut into eight 45° sectors centred on the points, so north spans
 * 337.5 through 22.5. The chosen string resource is then read through the held Context.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import pl.norririo.library.android_weather_library.R

class WindDirectionTranslator(private val context: Context) {

    fun getWindDirection(angle: Double, descriptionType: DescriptionType): String {
        // Branches are tested top to bottom. Lower bounds are inclusive and upper bounds
        // exclusive, so 22.5 gives NE rather than N, and 67.5 gives E.
        val windDirection = when {
            // North wraps past 360°, so it needs this branch and the next. Angles are not
            // normalised: 370 lands here, and any negative angle matches the next branch, so both
            // give north.
            angle >= 337.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_n
                DescriptionType.LONG -> R.string.weather_lib_north
            }
            angle < 22.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_n
                DescriptionType.LONG -> R.string.weather_lib_north
            }
            angle >= 22.5 && angle < 67.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_ne
                DescriptionType.LONG -> R.string.weather_lib_north_east
            }
            angle >= 67.5 && angle < 112.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_e
                DescriptionType.LONG -> R.string.weather_lib_east
            }
            angle >= 112.5 && angle < 157.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_se
                DescriptionType.LONG -> R.string.weather_lib_south_east
            }
            angle >= 157.5 && angle < 202.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_s
                DescriptionType.LONG -> R.string.weather_lib_south
            }
            angle >= 202.5 && angle < 247.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_sw
                DescriptionType.LONG -> R.string.weather_lib_south_west
            }
            angle >= 247.5 && angle < 292.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_w
                DescriptionType.LONG -> R.string.weather_lib_west
            }
            // Every real number meets one of the branches above. Only NaN fails every comparison
            // and reaches the unknown string.
            angle >= 292.5 && angle < 337.5 -> when (descriptionType) {
                DescriptionType.SHORT -> R.string.weather_lib_nw
                DescriptionType.LONG -> R.string.weather_lib_north_west
            }
            else -> R.string.weather_lib_unknown
        }
        return context.getString(windDirection)
    }
}
