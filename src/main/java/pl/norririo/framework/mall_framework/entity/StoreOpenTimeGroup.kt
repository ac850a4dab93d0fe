/*
 * Holds a run of days that share the same hours and renders it as a pair of day label and time
 * label. toPrintable uses the full day name for a single day, or short names joined by a dash for
 * a range, and SimpleDateFormat formats both in the default locale.
 */
package pl.norririo.framework.mall_framework.entity

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.Pair

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.framework.mall_framework.entity.StoreOpenTime.Companion.minutesAfterMidnightToPrintable
import pl.norririo.framework.treespot_framework.R

open class StoreOpenTimeGroup(
    val firstDay: DayOfWeek,
    var lastDay: DayOfWeek,
    val startTime: Int,
    val endTime: Int
) {

    /**
     * Resolved when the group is built, so the application must already be set up; because it is a
     * var, it can be replaced before toPrintable is called.
     */
    var stringForMinutesOver1440: String = BaseTreespotApplication.application.getString(
        R.string.to_the_last_seance
    )

    fun toPrintable(): Pair<String, String> {
        return if (firstDay == lastDay) {
            Pair(getDayOfWeekName(firstDay.sequence), getTimeInRightFormat())
        } else {
            Pair(
                getDayOfWeekShortcut(firstDay.sequence) + " - " + getDayOfWeekShortcut(lastDay.sequence),
                getTimeInRightFormat()
            )
        }
    }

    private fun getTimeInRightFormat(): String {
        return minutesAfterMidnightToPrintable(startTime, stringForMinutesOver1440) + " - " + minutesAfterMidnightToPrintable(
            endTime,
            stringForMinutesOver1440
        )
    }

    private fun getDayOfWeekName(index: Int): String {
        val sdf = SimpleDateFormat("EEEE")
        val d = Calendar.getInstance()
        // Setting DAY_OF_WEEK on today's Calendar moves it to that weekday, so the formatter
        // prints that weekday's name.
        d[Calendar.DAY_OF_WEEK] = prepareSequence(index)
        println("FOR SEQUENCE $index and TRUE SEQUENCE ${prepareSequence(index)} DAY IS ${sdf.format(d.time)}")
        return sdf.format(d.time)
    }

    private fun getDayOfWeekShortcut(index: Int): String {
        val sdf = SimpleDateFormat("EEE")
        val d = Calendar.getInstance()
        d[Calendar.DAY_OF_WEEK] = prepareSequence(index)
        return sdf.format(d.time)
    }

    private fun prepareSequence(index: Int): Int {
        // Maps 0..6 to Calendar's 1..7, so 1 becomes Calendar.MONDAY; any value of 7 or more falls
        // back to 1, Sunday.
        return if (index < 7) {
            1 + index
        } else 1
    }
}
