/*
 * Checks how StoreOpenTime.toOpenTimeGroups merges days and how StoreOpenTimeGroup prints a group
 * as a pair of day text and hours text. setUp sets the static application, which the printing
 * needs to read a string resource, and an English default locale for the day names. tearDown
 * restores the saved locale.
 */
package pl.norririo.framework.mall_framework.entity

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.constants.DayOfWeek
import pl.norririo.framework.treespot_framework.R

/** Opening hours grouped into runs of adjacent days and printed for the store screen. */
@RunWith(RobolectricTestRunner::class)
class StoreOpenTimeGroupTest {

    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        BaseTreespotApplication.application = RuntimeEnvironment.getApplication()
        Locale.setDefault(Locale.ENGLISH)
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun adjacentDaysWithTheSameHoursShareOneGroup() {
        // Monday and Tuesday share hours and merge. Wednesday differs and starts its own group.
        // Thursday has Monday's hours again but is not adjacent to that group, so it becomes a
        // third group.
        val groups = StoreOpenTime.toOpenTimeGroups(listOf(
                StoreOpenTime(DayOfWeek.MONDAY, 540, 1260),
                StoreOpenTime(DayOfWeek.TUESDAY, 540, 1260),
                StoreOpenTime(DayOfWeek.WEDNESDAY, 600, 900),
                StoreOpenTime(DayOfWeek.THURSDAY, 540, 1260)))

        assertEquals(listOf(DayOfWeek.MONDAY to DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY to DayOfWeek.WEDNESDAY,
                DayOfWeek.THURSDAY to DayOfWeek.THURSDAY), groups.map { it.firstDay to it.lastDay })
    }

    @Test
    fun aRangeIsPrintedWithShortNamesAndASingleDayWithItsFullName() {
        // Hours print unpadded and minutes with two digits, so 1290 gives 21:30 and 30 gives 0:30;
        // an end of exactly 1440 prints as "00:00".
        assertEquals("Mon - Fri" to "9:00 - 21:30",
                StoreOpenTimeGroup(DayOfWeek.MONDAY, DayOfWeek.FRIDAY, 540, 1290).toPrintable())
        assertEquals("Sunday" to "0:30 - 00:00",
                StoreOpenTimeGroup(DayOfWeek.SUNDAY, DayOfWeek.SUNDAY, 30, 1440).toPrintable())
    }

    @Test
    fun closingAfterMidnightPrintsTheOpenEndedText() {
        // An end of 1500, past 1440, prints the to_the_last_seance string in place of a time.
        val printable = StoreOpenTimeGroup(DayOfWeek.SATURDAY, DayOfWeek.SATURDAY, 600, 1500).toPrintable()

        assertEquals("Saturday" to "10:00 - " + RuntimeEnvironment.getApplication().getString(R.string.to_the_last_seance),
                printable)
    }
}
