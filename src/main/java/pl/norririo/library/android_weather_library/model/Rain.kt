package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "3h" maps to the rain volume of the last three hours in mm.
 */
class Rain(
    @SerializedName("3h")
    val rainVolumeLast3h: Double
)
