/*
 * Wraps a city and its list of forecast entries; Gson reads the JSON key "cod" into code.
 */
package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

class Forecast(
    val city: City,
    @SerializedName("cod")
    val code: String,
    val message: Double,
    val cnt: Double,
    val list: List<ForecastItem>
)
