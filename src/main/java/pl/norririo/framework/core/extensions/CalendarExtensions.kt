/*
 * Extensions that compare a calendar's day with the current day and format it as day.month.year.
 */
package pl.norririo.framework.core.extensions

import java.util.Calendar

fun Calendar.isToday(): Boolean {
    val todayCalendar = Calendar.getInstance()
    // Only year, month and day are compared, so the time of day is ignored. Each field is read in
    // its own calendar's time zone.
    return todayCalendar.get(Calendar.YEAR) == get(Calendar.YEAR) &&
            todayCalendar.get(Calendar.MONTH) == get(Calendar.MONTH) &&
            todayCalendar.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
}

fun Calendar.isTomorrow(): Boolean {
    // Adding one day rolls the month and year over, so on the last day of a year this compares
    // against the first day of the next year.
    val todayCalendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
    return todayCalendar.get(Calendar.YEAR) == get(Calendar.YEAR) &&
            todayCalendar.get(Calendar.MONTH) == get(Calendar.MONTH) &&
            todayCalendar.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
}

fun Calendar.isYesterday(): Boolean {
    val todayCalendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
    return todayCalendar.get(Calendar.YEAR) == get(Calendar.YEAR) &&
            todayCalendar.get(Calendar.MONTH) == get(Calendar.MONTH) &&
            todayCalendar.get(Calendar.DAY_OF_MONTH) == get(Calendar.DAY_OF_MONTH)
}

/**
 * The day is not padded but the month is: day 5 of the third month gives "5.03." followed by the
 * year.
 */
fun Calendar.getFormattedDate(): String {
    // Calendar.MONTH is zero-based
    return get(Calendar.DAY_OF_MONTH).toString() + "." +
            String.format("%02d", get(Calendar.MONTH) + 1) + "." +
            get(Calendar.YEAR).toString()
}
