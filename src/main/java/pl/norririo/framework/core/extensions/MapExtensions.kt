/*
 * Formats a LatLng as a hemisphere letter plus degrees, minutes and rounded seconds for each axis.
 * Location.convert gets the absolute value, so only the letter carries the sign.
 */
package pl.norririo.framework.core.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Function extends LatLng from Maps API
 * and map it to String: N/S 52°21'10" E/W 20°59'40"
 * uses kotlin string builder and Location.convert() method
 */
fun LatLng.formatToString(): String =
    with(StringBuilder()) {
        if (latitude < .0) append("S ") else append("N ")
        // FORMAT_SECONDS output is degrees:minutes:seconds, so splitting on colons gives indices
        // 0, 1 and 2, and dropLastWhile trims empty trailing pieces.
        Location.convert(abs(latitude), Location.FORMAT_SECONDS).split(":".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
            .also {
                append(it[0])
                append("°")
                append(it[1])
                append("'")
                // Keeps the text before any comma, then parses and rounds it, so "10.6" gives 11
                // while "10,6" gives 10.
                append(it[2].split(",").first().toDouble().roundToInt())
                append("\"")
                append(" ")
            }
        if (longitude < .0) append("W ") else append("E ")
        Location.convert(abs(longitude), Location.FORMAT_SECONDS).split(":".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
            .also {
                append(it[0])
                append("°")
                append(it[1])
                append("'")
                append(it[2].split(",").first().toDouble().roundToInt())
                append("\"")
            }
        toString()
    }
