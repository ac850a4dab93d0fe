/*
 * Converts between Date and text in fixed patterns, and adds calendar helpers for leap years, day
 * comparison and minutes after midnight.
 */
package pl.norririo.framework.core.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun Calendar.isLeapYear(): Boolean {
    val year: Int = get(Calendar.YEAR)
    // This is the Gregorian rule: 1900 is not a leap year, but 2000 and 2024 are.
    return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
}

/**
 * A new SimpleDateFormat is built for each call unless one is passed in. Any parse failure prints
 * the stack trace and returns null.
 */
fun String.toDefaultDate(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): Date? {
    return try {
        this.let {
            dateFormat.parse(it)
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        null
    }
}

fun Date.toDefaultString(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): String {
    return dateFormat.format(this)
}

fun Date.toDefaultStringWithoutHours(dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")): String {
    return dateFormat.format(this)
}

/**
 * The Date year, month and day-of-month getters read in the default time zone, so only the
 * calendar day is compared.
 */
fun Date.compareIgnoringHours(newDate: Date): Boolean =
        newDate.year == year && newDate.month == month && newDate.date == date

fun Calendar.currentTimeToMinutesAfterMidnight(): Int {
    val hour = get(Calendar.HOUR_OF_DAY)
    val minutes = get(Calendar.MINUTE)
    // For example, 14:30 gives 14 * 60 + 30 = 870.
    return hour * 60 + minutes
}

/**
 * 7 gives "07", while numbers of two or more digits are unchanged.
 */
fun Int.add0IfSingleNumber(): String = String.format("%02d", this)
