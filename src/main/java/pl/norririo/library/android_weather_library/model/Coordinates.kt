package pl.norririo.library.android_weather_library.model

/**
 * The city's "coord" block.
 */
class Coordinates(
    val lat: Double,
    val lon: Double
)
