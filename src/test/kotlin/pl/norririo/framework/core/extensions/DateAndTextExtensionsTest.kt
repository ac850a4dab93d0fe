/*
 * Checks date and text helpers: the Gregorian leap rule, the default date text in the shape
 * 2024-03-05 13:45:00, same-day comparison, minutes after midnight, zero padding, and day checks
 * relative to now. It also checks Polish letter folding, stripping address prefixes, and a Long
 * sum.
 */
package pl.norririo.framework.core.extensions

import java.util.Calendar
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DateAndTextExtensionsTest {

    /**
     * Builds 1 January of the given year, since only the year matters for the leap check.
     */
    private fun year(year: Int) = GregorianCalendar(year, Calendar.JANUARY, 1)

    @Test
    fun leapYearFollowsTheGregorianRule() {
        // 1900 divides by 100 but not 400, so it is not leap. 2000 divides by 400, 2024 divides by
        // 4, and 2023 divides by neither.
        assertEquals(listOf(false, true, true, false), listOf(1900, 2000, 2024, 2023).map { year(it).isLeapYear() })
    }

    @Test
    fun defaultDateTextRoundTrips() {
        val date = "2024-03-05 13:45:00".toDefaultDate()!!
        assertEquals("2024-03-05 13:45:00", date.toDefaultString())
        assertEquals("2024-03-05", date.toDefaultStringWithoutHours())
    }

    @Test
    fun unparsableDateTextGivesNull() {
        // Text not in the default shape gives null rather than throwing.
        assertNull("5 March".toDefaultDate())
    }

    @Test
    fun datesOfTheSameDayCompareEqualWhateverTheHour() {
        assertTrue("2024-03-05 01:00:00".toDefaultDate()!!.compareIgnoringHours("2024-03-05 23:59:00".toDefaultDate()!!))
        assertFalse("2024-03-05 01:00:00".toDefaultDate()!!.compareIgnoringHours("2024-03-06 01:00:00".toDefaultDate()!!))
    }

    @Test
    fun timeOfDayCountsMinutesAfterMidnight() {
        // 13*60 + 45 = 825, and the 59 seconds are dropped.
        assertEquals(825, GregorianCalendar(2024, Calendar.MARCH, 5, 13, 45, 59).currentTimeToMinutesAfterMidnight())
    }

    @Test
    fun singleDigitNumbersGetALeadingZero() {
        assertEquals(listOf("05", "12"), listOf(5, 12).map { it.add0IfSingleNumber() })
    }

    @Test
    fun formattedDatePadsMonthButNotDay() {
        // March is written as 03, while day 5 stays 5.
        assertEquals("5.03.2024", GregorianCalendar(2024, Calendar.MARCH, 5).getFormattedDate())
    }

    @Test
    fun relativeDaysAreTakenFromNow() {
        // Both dates are one day from the current time by DAY_OF_MONTH, so each is checked against
        // today's date.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        assertEquals(listOf(true, false, false), listOf(tomorrow.isTomorrow(), tomorrow.isToday(), tomorrow.isYesterday()))
        assertTrue(yesterday.isYesterday())
        assertTrue(Calendar.getInstance().isToday())
    }

    @Test
    fun polishLettersAreReplacedAfterLowerCasing() {
        // Lower-casing happens first, so capitals such as Ę and Ś become ę and ś and are then
        // replaced, leaving plain letters.
        assertEquals("zazolc gesla jazn", "Zażółć GĘŚLĄ jaźń".removePolishSignsAndLowerCase())
    }

    @Test
    fun protocolAndWwwAreStrippedFromAddresses() {
        assertEquals("example.pl/a", "https://www.example.pl/a".removeHTTPandHTTPS().removeWWW())
        assertEquals("example.pl", "http://example.pl".removeHTTPandHTTPS())
    }

    @Test
    fun longSumDoesNotWrapPastIntRange() {
        // Two times 1.5 billion is 3 billion, above Int.MAX_VALUE of 2147483647, so the total has
        // to be kept as Long.
        assertEquals(3_000_000_000L, listOf(1_500_000_000, 1_500_000_000).sumByLong { it.toLong() })
    }
}
