/*
 * Checks DefaultValuesFormatter's text for distances in metres and durations in minutes, including
 * where each unit or decimal starts and stops.
 */
package pl.norririo.framework.treespot_framework.formatter

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class DefaultValuesFormatterTest {

    @Test
    fun distancesGoFromMetresToKilometresWithOneDecimalBelowTenKilometres() {
        // A US locale makes the decimal separator a point, so the expected strings hold in any
        // test environment.
        Locale.setDefault(Locale.US)
        // −1 gives an empty string and 999.4 gives "999 m". 2345 gives "2.3 km", and 12999 gives
        // "12 km" rather than 13.
        assertEquals(listOf("", "999 m", "2.3 km", "12 km"),
                listOf(-1, 999.4, 2345, 12999).map { DefaultValuesFormatter.toDistanceString(it) })
    }

    @Test
    fun preciseDistancesKeepAnOptionalDecimalUpToFiftyKilometres() {
        Locale.setDefault(Locale.US)
        // 12340 keeps its decimal, 12000 drops a ".0", and 51200 is past fifty kilometres and
        // shows no decimal.
        assertEquals(listOf("12.3 km", "12 km", "51 km"),
                listOf(12340, 12000, 51200).map { DefaultValuesFormatter.toPreciseDistanceString(it) })
    }

    @Test
    fun durationsOverAnHourAreSplitIntoHoursAndMinutes() {
        // Exactly 60 minutes stays in minutes, 125 splits into 2 h 5 min, and 120 drops the zero
        // minutes.
        assertEquals(listOf("60 min", "2 h 5 min", "2 h"),
                listOf(60L, 125L, 120L).map { DefaultValuesFormatter.toDurationStringFormat(it) })
    }
}
