/*
 * Chooses between a network fetch and the SQLite cache by comparing the current time with the
 * stored last load time. After each successful fetch it rewrites the cache.
 */
package pl.norririo.library.android_weather_library.loader

import android.content.Context
import java.util.Date
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.android_weather_library.util.Preferences

class WeatherLoader(val context: Context, api: Api) {

    private var networkLoader = NetworkLoader(api)
    /**
     * 3600000 ms, which is one hour.
     */
    private val LOADING_DELAY = 3600000
    val databaseLoader = DatabaseLoader(context)


    fun load(weatherCallback: WeatherCallback) {
        load(weatherCallback, false)
    }

    fun load(weatherCallback: WeatherCallback, force: Boolean) {
        val now = Date().time
        val lastLoad = Preferences.getLoadingTime(context)

        // A load 30 minutes ago, with force false, reads the cache. After more than an hour, or
        // when forced, the network is used.
        if (now - lastLoad > LOADING_DELAY || force) {
            networkLoader.load(object : WeatherCallback {
                override fun onLoaded(weathers: List<Weather>) {
                    databaseLoader.update(weathers)

                    // Stamped only after the cache is rewritten, so a failed fetch keeps the old
                    // time and the next call tries the network again.
                    Preferences.setLoadingTime(context, Date().time)

                    weatherCallback.onLoaded(weathers)
                }

                override fun onFailed(throwable: Throwable) {
                    weatherCallback.onFailed(throwable)
                }
            })
        } else {
            val weathers = databaseLoader.getWeathers()
            weatherCallback.onLoaded(weathers)
        }
    }
}
