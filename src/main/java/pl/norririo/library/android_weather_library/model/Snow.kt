package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "3h" maps to the snow volume of the last three hours in mm.
 */
class Snow(
    @SerializedName("3h")
    val snowVolumeLast3h: Double
)
