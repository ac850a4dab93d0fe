package pl.norririo.library.android_weather_library.model

/**
 * The city's "sys" block.
 */
class CitySys(
    val population: Long
)
