/*
 * Carries a country code with sunrise and sunset times stored as Long values.
 */
package pl.norririo.library.android_weather_library.model

class CurrentSys(
    val country: String,
    val sunrise: Long,
    val sunset: Long
)
