/*
 * Holds the pod value that each forecast item carries under sys.
 */
package pl.norririo.library.android_weather_library.model

class Sys(
    val pod: String
)
