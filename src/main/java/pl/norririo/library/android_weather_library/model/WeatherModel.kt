/*
 * Holds one weather condition entry: a numeric id, a main text, a description and an icon code.
 */
package pl.norririo.library.android_weather_library.model

class WeatherModel(
    val id: Long,
    val main: String,
    val description: String,
    val icon: String
)
