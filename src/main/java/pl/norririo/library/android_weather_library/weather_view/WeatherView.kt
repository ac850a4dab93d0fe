/*
 * A custom view holding a Weather value and an emission rate as plain properties; setting either
 * one triggers no redraw or invalidation in this class.
 */
package pl.norririo.library.android_weather_library.weather_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import pl.norririo.library.android_weather_library.model.global.Weather

/**
 * Plain stand-in for the particle animation drawn behind the forecast: it keeps the weather and the
 * emission rate it is given and draws nothing.
 */
class WeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Null until a caller assigns a weather.
     */
    var weather: Weather? = null

    /**
     * Particles emitted per second.
     */
    var emissionRate: Int = 0
}
