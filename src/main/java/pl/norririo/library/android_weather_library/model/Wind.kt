package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * Speed in metres per second; the JSON key "deg" maps to degrees.
 */
class Wind(
    val speed: Double,
    @SerializedName("deg")
    val degrees: Double
)
