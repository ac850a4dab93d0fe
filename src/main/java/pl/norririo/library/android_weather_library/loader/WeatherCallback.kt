/*
 * Receives the outcome of a load: the weather list, or the error.
 */
package pl.norririo.library.android_weather_library.loader

import pl.norririo.library.android_weather_library.model.global.Weather

interface WeatherCallback {
    fun onLoaded(weathers: List<Weather>)
    fun onFailed(throwable: Throwable)
}
