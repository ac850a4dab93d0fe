/*
 * Holds display-ready weather for one moment and produces text and images on request. Description,
 * icon and wind direction each build a new translator from the given Context on every call.
 * dateType sorts time by calendar day in the default time zone, unless the now flag is set.
 */
package pl.norririo.library.android_weather_library.model.global

import android.content.Context
import android.graphics.drawable.Drawable

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.library.android_weather_library.translator.DescriptionType
import pl.norririo.library.android_weather_library.translator.IconTranslator
import pl.norririo.library.android_weather_library.translator.WeatherTranslator
import pl.norririo.library.android_weather_library.translator.WindDirectionTranslator

class Weather(
    val time: Long,
    private val now: Boolean,
    val temperature: Int,
    val city: String,
    val countryCode: String,
    val id: Long,
    val pressure: Int,
    val humidity: Int,
    val windSpeed: Int,
    val windAngle: Double,
    val cloudiness: Int,
    val rain: Double,
    val snow: Double,
    val sunrise: Long,
    val sunset: Long,
    private val icon: String
) {
    /**
     * Uses the default locale and time zone; getTimeDescription(simpleDateFormat) lets callers
     * choose another pattern or zone.
     */
    private val simpleDateFormat = SimpleDateFormat("d MMM, HH:mm")

    fun getDescription(context: Context): String {
        return WeatherTranslator(context).translateWeather(id)
    }

    fun getTimeDescription(): String {
        return simpleDateFormat.format(Date(time))
    }

    fun getTimeDescription(simpleDateFormat: SimpleDateFormat): String {
        return simpleDateFormat.format(Date(time))
    }

    /**
     * The checks run in order, so the now flag wins even when time falls on another day; past days
     * and days after the third both give OTHER.
     */
    val dateType: DateType
        get() = when {
            now -> DateType.NOW
            compare(time, 0) -> DateType.TODAY
            compare(time, 1) -> DateType.TOMORROW
            compare(time, 2) -> DateType.THE_DAY_AFTER_TOMORROW
            else -> DateType.OTHER
        }

    fun getIcon(context: Context): Drawable? {
        return IconTranslator(context).getIcon(icon)
    }

    fun getWindAngleDescription(context: Context, descriptionType: DescriptionType): String {
        return WindDirectionTranslator(context).getWindDirection(windAngle, descriptionType)
    }

    val iconCode: String
        get() = icon

    // True when the date falls on the calendar day dayOffset days from today
    private fun compare(date: Long, dayOffset: Int): Boolean {
        val calendar = java.util.Calendar.getInstance()
        // Adding days rolls over the end of the year, so offset 1 on the last day of a year gives
        // day 1 of the next year.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, dayOffset)
        val dateCalendar = java.util.Calendar.getInstance()
        dateCalendar.timeInMillis = date
        // Both the year and the day number must match, because comparing DAY_OF_YEAR alone would
        // also match the same day in other years.
        return calendar[java.util.Calendar.YEAR] == dateCalendar[java.util.Calendar.YEAR] && calendar[java.util.Calendar.DAY_OF_YEAR] == dateCalendar[java.util.Calendar.DAY_OF_YEAR]
    }
}
