/*
 * Turns raw numbers into display strings for distances in metres, elevations with a localized
 * suffix and durations in minutes, keeping no state between calls.
 */
package pl.norririo.framework.treespot_framework.formatter

import java.text.DecimalFormat

import kotlin.math.roundToInt

import pl.norririo.framework.core.R
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object DefaultValuesFormatter : ValuesFormatter {
    override fun toDistanceString(value: Number): String {
        val distance = value.toDouble()
        return when {
            distance < 0 -> ""
            distance < 1000.0 -> "${distance.roundToInt()} m"
            // Between 1 and 10 km one decimal is kept, for example 1500 becomes "1.5 km". Above
            // that the rounded metres are integer-divided, so 12999 becomes "12 km". Negative
            // input gives an empty string.
            distance < 10000 -> "${"%.1f".format(distance / 1000.0)} km"
            else -> "${distance.roundToInt() / 1000} km"
        }
    }

    override fun toPreciseDistanceString(value: Number): String {
        val distance = value.toDouble()
        val formatterForSmallerValues = DecimalFormat("#.#")
        val formatterForBiggerValues = DecimalFormat("#")

        return when {
            distance < 0 -> ""
            distance < 1000 -> "${distance.roundToInt()} m"
            // "#.#" drops a trailing zero, so 2000 gives "2 km" and 1234 gives "1.2 km". From 50
            // km up no decimals are shown.
            distance < 50000 -> "${formatterForSmallerValues.format(distance / 1000.0)} km"
            else -> "${formatterForBiggerValues.format(distance / 1000.0)} km"
        }

    }


    override fun toElevationStringFormat(value: Number): String =
        "${value.toInt()} m ${BaseTreespotApplication.getString(R.string.spec_npm)}"

    /**
     * The value is in minutes. 125 becomes "2 h 5 min" and 120 becomes "2 h". Exactly 60 stays "60
     * min" because the test is strictly greater than 60.
     */
    override fun toDurationStringFormat(value: Long): String {
        val formatter = DecimalFormat("#.##")
        return if (value > 60) {
            val hours = value / 60
            val minutes = value - (hours * 60)
            var returnString = "${formatter.format(hours)} h"
            if (minutes > 0) returnString = "$returnString $minutes min"
            returnString
        } else {
            "$value min"
        }

    }


}
