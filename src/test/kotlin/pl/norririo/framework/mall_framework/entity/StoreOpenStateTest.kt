/*
 * Checks how Store picks the hours for a date and turns them into an OpenTimeState. The store
 * field gives every weekday an entry, with start and end in minutes since midnight. The at helper
 * builds exact local timestamps within one week. The tests probe the edges of the opening hours,
 * other weekdays, and a day with no entry.
 */
package pl.norririo.framework.mall_framework.entity

import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.mall_framework.constants.DayOfWeek

/** A store's open state at a given day and time, from its hours per DayOfWeek. */
class StoreOpenStateTest {

    // Monday to Friday 9:00 - 21:00, Saturday 10:00 - 15:00, closed on Sunday
    private val store = Store(1).apply {
        // Days 1 to 5 go through fromInt, so this list relies on fromInt numbering from Monday.
        openTime = (1..7).map { day ->
            when (day) {
                in 1..5 -> StoreOpenTime(DayOfWeek.fromInt(day), 540, 1260)
                6 -> StoreOpenTime(DayOfWeek.SATURDAY, 600, 900)
                else -> StoreOpenTime(DayOfWeek.SUNDAY, 0, 0)
            }
        }
    }

    /** 14 December 2026 is a Monday. */
    private fun at(dayOfMonth: Int, hour: Int, minute: Int = 0): Date = Calendar.getInstance().apply {
        // clear resets every calendar field, seconds and milliseconds included, so each timestamp
        // is exact to the minute.
        clear()
        set(2026, Calendar.DECEMBER, dayOfMonth, hour, minute)
    }.time

    @Test
    fun theStateFollowsTheHoursOfTheDay() {
        // 8:59 is one minute before the 540 start; 9:00 is already open, so the start is
        // inclusive. 20:59 is still open and 21:00 (1260) is ALREADY_CLOSED, so the end is
        // exclusive.
        assertEquals(OpenTimeState.WILL_BE_OPENED, store.getOpenTimeState(at(14, 8, 59)))
        assertEquals(OpenTimeState.CURRENTLY_OPENED, store.getOpenTimeState(at(14, 9)))
        assertEquals(OpenTimeState.CURRENTLY_OPENED, store.getOpenTimeState(at(14, 20, 59)))
        assertEquals(OpenTimeState.ALREADY_CLOSED, store.getOpenTimeState(at(14, 21)))
    }

    @Test
    fun eachDateTakesTheHoursOfItsOwnWeekday() {
        assertEquals(DayOfWeek.MONDAY, store.getOpenTime(at(14, 12)).dayOfWeek)
        // Day 19 is a Saturday and 16:00 is after its 15:00 close; day 20 is a Sunday, whose 0 to
        // 0 entry gives CLOSED_TODAY.
        assertEquals(OpenTimeState.ALREADY_CLOSED, store.getOpenTimeState(at(19, 16)))
        assertEquals(OpenTimeState.CLOSED_TODAY, store.getOpenTimeState(at(20, 12)))
    }

    @Test
    fun aDayWithEqualStartAndEndIsClosed() {
        // Assigning openTime replaces the list; the other tests still see the full week, because
        // JUnit creates a new instance for each test.
        store.openTime = listOf(StoreOpenTime(DayOfWeek.MONDAY, 600, 600))

        // 10:00 equals the start, but equal start and end still count as closed for the whole day.
        assertEquals(OpenTimeState.CLOSED_TODAY, store.getOpenTimeState(at(14, 10)))
    }

    @Test(expected = IllegalStateException::class)
    fun aStoreWithoutHoursForTheDayCannotTellItsState() {
        // A Monday date with only a Tuesday entry throws IllegalStateException instead of
        // returning a state.
        store.openTime = listOf(StoreOpenTime(DayOfWeek.TUESDAY, 540, 1260))

        store.getOpenTimeState(at(14, 10))
    }
}
