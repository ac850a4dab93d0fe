/*
 * Stores one day's opening hours as minutes after midnight and turns them into display text and
 * day groups. toOpenTimeGroups walks the list in order and either stretches an existing
 * StoreOpenTimeGroup's lastDay or starts a new group, so consecutive days with equal hours merge
 * into one range. The string getters share minutesAfterMidnightToPrintable with
 * StoreOpenTimeGroup.
 */
package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.core.extensions.add0IfSingleNumber
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.framework.treespot_framework.R

data class StoreOpenTime(
    val dayOfWeek: DayOfWeek,
    var startTime: Int = -1,
    var endTime: Int = -1
) {
    companion object {

        fun toOpenTimeGroups(openTimes: List<StoreOpenTime>): List<StoreOpenTimeGroup> {
            println("OPEN TIMES $openTimes")
            val timeGroups = mutableListOf<StoreOpenTimeGroup>()
            openTimes.forEach { time ->
                modifyOrCreateGroup(time, timeGroups)
            }
            return timeGroups
        }

        private fun modifyOrCreateGroup(
            openTime: StoreOpenTime,
            timeGroups: MutableList<StoreOpenTimeGroup>
        ) {
            // find returns the first group with equal start and end, so only that group is tested
            // for adjacency; if the test fails, a new one-day group is added even when a later
            // group has the same hours.
            val matchingGroup = timeGroups.find { group ->
                openTime.startTime == group.startTime && openTime.endTime == group.endTime
            }
            if (matchingGroup != null && matchingGroup.lastDay.isAdjacent(openTime.dayOfWeek)) {
                matchingGroup.lastDay = openTime.dayOfWeek
            } else {
                timeGroups.add(
                    StoreOpenTimeGroup(
                        openTime.dayOfWeek,
                        openTime.dayOfWeek,
                        openTime.startTime,
                        openTime.endTime
                    )
                )
            }
        }

        fun minutesAfterMidnightToPrintable(
            minutes: Int,
            stringForMinutesOver1440: String
        ): String {
            // Values above 1440 print the caller's text instead of a time; 1439 prints as "23:59"
            // through hours 23 and remainder 59.
            if (minutes > 24 * 60) return stringForMinutesOver1440
            if (minutes == 24 * 60) return "00:00"
            val hours = minutes / 60
            // E.g. 90 becomes "1:30". Exactly 24 * 60 is caught above and printed as "00:00".
            return "$hours:${(minutes - (hours * 60)).add0IfSingleNumber()}"
        }

    }

    fun getStartTimeAsString(
        stringForMinutesOver1440: String = BaseTreespotApplication.application.getString(
            R.string.to_the_last_customer
        )
    ): String {
        return minutesAfterMidnightToPrintable(startTime, stringForMinutesOver1440)
    }

    fun getEndTimeAsString(
        stringForMinutesOver1440: String = BaseTreespotApplication.application.getString(
            R.string.to_the_last_customer
        )
    ): String {
        return minutesAfterMidnightToPrintable(endTime, stringForMinutesOver1440)
    }
}
