/*
 * Lists the day categories that Weather.dateType assigns to a time.
 */
package pl.norririo.library.android_weather_library.model.global

enum class DateType {
    NOW, TODAY, TOMORROW, THE_DAY_AFTER_TOMORROW, OTHER
}
