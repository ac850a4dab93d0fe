/*
 * Checks how DayOfWeek maps numbers to days and how it decides adjacency. fromInt turns 1 to 7
 * into MONDAY through SUNDAY and any other number into ERROR. isAdjacent treats the week as a ring
 * and throws when a day is compared with itself or when the ERROR value is used.
 */
package pl.norririo.framework.mall_framework.constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DayOfWeekTest {

    @Test
    fun numbersOutsideTheWeekAreErrors() {
        assertEquals(DayOfWeek.MONDAY, DayOfWeek.fromInt(1))
        assertEquals(DayOfWeek.SUNDAY, DayOfWeek.fromInt(7))
        // Both neighbours of the valid range, 0 and 8, give ERROR instead of throwing, so a caller
        // has to test for ERROR itself.
        assertEquals(DayOfWeek.ERROR, DayOfWeek.fromInt(0))
        assertEquals(DayOfWeek.ERROR, DayOfWeek.fromInt(8))
    }

    @Test
    fun theWeekWrapsFromSundayToMonday() {
        assertTrue(DayOfWeek.TUESDAY.isAdjacent(DayOfWeek.MONDAY))
        // SUNDAY and MONDAY count as neighbours, so the week wraps round; the argument may also be
        // the earlier day, as TUESDAY with MONDAY shows.
        assertTrue(DayOfWeek.SUNDAY.isAdjacent(DayOfWeek.MONDAY))
        assertFalse(DayOfWeek.TUESDAY.isAdjacent(DayOfWeek.THURSDAY))
    }

    /**
     * Comparing a day with itself throws IllegalArgumentException instead of returning false.
     */
    @Test(expected = IllegalArgumentException::class)
    fun aDayIsNotAdjacentToItself() {
        DayOfWeek.FRIDAY.isAdjacent(DayOfWeek.FRIDAY)
    }

    @Test(expected = IllegalArgumentException::class)
    fun anErrorDayIsNeverAdjacent() {
        DayOfWeek.ERROR.isAdjacent(DayOfWeek.MONDAY)
    }
}
