/*
 * Works out whether a store is open on a given date from its per-day opening hours. Both methods
 * turn the Calendar weekday into a DayOfWeek and pick the first matching entry, and they throw
 * IllegalStateException when that day has no entry.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.core.extensions.currentTimeToMinutesAfterMidnight
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import java.util.Calendar
import java.util.Date

class OpenTime(private val openTime: List<StoreOpenTime>) {

    fun getOpenTimeState(date: Date = Date()) : OpenTimeState {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), DayOfWeek from 1 (Monday)
        // to 7 (Sunday), so the number is shifted by one day before DayOfWeek.fromInt.
        val dayOfWeekNumber = calendar.get(Calendar.DAY_OF_WEEK)
        // Worked example: Sunday (1) gives 6 % 7 + 1 = 7, Monday (2) gives 7 % 7 + 1 = 1, and
        // Saturday (7) gives 12 % 7 + 1 = 6.
        val dayOfWeek = DayOfWeek.fromInt((dayOfWeekNumber + 5) % 7 + 1)
        val openTimeForCurrentDay = openTime.firstOrNull { it.dayOfWeek == dayOfWeek }
                ?: throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")
        val currentTimeToMinutesAfterMidnight = calendar.currentTimeToMinutesAfterMidnight()
        // Equal times or a zero start or end mean CLOSED_TODAY. With start 600 and end 1200, a
        // value of 599 gives WILL_BE_OPENED, 600 to 1199 gives CURRENTLY_OPENED, and 1200 or later
        // gives ALREADY_CLOSED.
        return if (openTimeForCurrentDay.startTime == openTimeForCurrentDay.endTime || openTimeForCurrentDay.startTime == 0 || openTimeForCurrentDay.endTime == 0) {
            OpenTimeState.CLOSED_TODAY
        } else if(currentTimeToMinutesAfterMidnight < openTimeForCurrentDay.startTime) {
            OpenTimeState.WILL_BE_OPENED
        } else if(currentTimeToMinutesAfterMidnight < openTimeForCurrentDay.endTime && currentTimeToMinutesAfterMidnight >= openTimeForCurrentDay.startTime){
            OpenTimeState.CURRENTLY_OPENED
        } else {
            OpenTimeState.ALREADY_CLOSED
        }
    }

    fun getOpenTime(date: Date) : StoreOpenTime {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val dayOfWeekNumber = calendar.get(Calendar.DAY_OF_WEEK)
        val dayOfWeek = DayOfWeek.fromInt((dayOfWeekNumber + 5) % 7 + 1)
        return openTime.firstOrNull { it.dayOfWeek == dayOfWeek }
                ?: throw IllegalStateException("You have to include openStore in StoreSqlBuilder!")
    }
}
