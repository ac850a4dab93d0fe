/*
 * Carries the base URL, coordinates and radius (default 10.0) for requests.
 */
package pl.norririo.library.android_weather_library

data class Api(val url: String, val lat: Double, val lon: Double, val radius:Double = 10.0)
