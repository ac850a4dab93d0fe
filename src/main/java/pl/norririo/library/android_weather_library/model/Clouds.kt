package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "all" maps to cloudiness in percent.
 */
class Clouds(
    @SerializedName("all")
    val cloudiness: Int
)
