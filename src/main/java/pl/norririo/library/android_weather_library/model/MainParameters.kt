package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * The "main" block: temperature, pressure in hPa and humidity in percent.
 */
class MainParameters(
    @SerializedName("temp")
    val temperature: Double,
    val pressure: Double,
    val humidity: Double
)
