/*
 * Builds Weather objects at noon a given number of calendar days from now and checks the DateType
 * each gets. The now flag must give NOW whatever the time, and otherwise today, tomorrow, the day
 * after and later days must give TODAY, TOMORROW, THE_DAY_AFTER_TOMORROW and OTHER.
 */
package pl.norririo.library.android_weather_library.model

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.library.android_weather_library.model.global.DateType
import pl.norririo.library.android_weather_library.model.global.Weather
import java.util.Calendar

class WeatherDateTypeTest {

    /**
     * Only the time and the now flag vary; the other constructor values are fixed.
     */
    private fun weatherAt(time: Long, now: Boolean = false) = Weather(time, now, 20, "Lubaczów", "PL", 800,
            1012, 40, 10, 90.0, 0, 0.0, 0.0, 0, 0, "01d")

    /**
     * Adds whole days and then sets the hour to 12, keeping the moment away from midnight so it
     * lands on the intended day.
     */
    private fun daysFromNow(days: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    @Test
    fun dateTypeFollowsCalendarDaysFromToday() {
        // The now flag outweighs the time, even five days ahead.
        assertEquals(DateType.NOW, weatherAt(daysFromNow(5), now = true).dateType)
        assertEquals(DateType.TODAY, weatherAt(daysFromNow(0)).dateType)
        assertEquals(DateType.TOMORROW, weatherAt(daysFromNow(1)).dateType)
        assertEquals(DateType.THE_DAY_AFTER_TOMORROW, weatherAt(daysFromNow(2)).dateType)
        // Three days ahead is past the named days and falls into OTHER.
        assertEquals(DateType.OTHER, weatherAt(daysFromNow(3)).dateType)
    }
}
