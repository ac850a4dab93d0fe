/*
 * Maps numeric weather condition ids to description strings held in the library's string
 * resources. The single method narrows the id to Int and switches on it, and each known id selects
 * one string resource. Strings are read through the supplied Context, so the text follows that
 * context's locale. Any id without a case gets the unknown description.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import pl.norririo.library.android_weather_library.R

/**
 * Keeps no state but the Context used to read strings, so one instance can serve any number of
 * calls.
 */
class WeatherTranslator(private val context: Context) {

    /**
     * This function translates id of weather.
     * @param id Weather id
     * @return [String] Weather description
     */
    fun translateWeather(id: Long) =
        when (id.toInt()) {
            // The resource names show the grouping by hundreds: 2xx thunderstorm, 3xx drizzle, 5xx
            // rain, 6xx snow, 7xx atmospheric conditions, 800–804 sky and clouds, 9xx extreme and
            // wind conditions. In several groups the units digit sets the intensity, e.g. 210, 211
            // and 212 give light, normal and heavy. The Long is narrowed with toInt, which keeps
            // only the low 32 bits, so 4294967496 (2^32 + 200) also matches this case.
            200 -> context.getString(R.string.weather_lib_thunderstorm_with_light_rain)
            201 -> context.getString(R.string.weather_lib_thunderstorm_with_rain)
            202 -> context.getString(R.string.weather_lib_thunderstorm_with_heavy_rain)
            210 -> context.getString(R.string.weather_lib_light_thunderstorm)
            211 -> context.getString(R.string.weather_lib_thunderstorm)
            212 -> context.getString(R.string.weather_lib_heavy_thunderstorm)
            230 -> context.getString(R.string.weather_lib_thunderstorm_with_light_drizzle)
            231 -> context.getString(R.string.weather_lib_thunderstorm_with_drizzle)
            232 -> context.getString(R.string.weather_lib_thunderstorm_with_heavy_drizzle)
            300 -> context.getString(R.string.weather_lib_light_intensity_drizzle)
            301 -> context.getString(R.string.weather_lib_drizzle)
            302 -> context.getString(R.string.weather_lib_heavy_intensity_drizzle)
            310 -> context.getString(R.string.weather_lib_light_intensity_drizzle_rain)
            311 -> context.getString(R.string.weather_lib_drizzle_rain)
            312 -> context.getString(R.string.weather_lib_heavy_intensity_drizzle_rain)
            313 -> context.getString(R.string.weather_lib_shower_rain_and_drizzle)
            314 -> context.getString(R.string.weather_lib_heavy_shower_rain_and_drizzle)
            // 500–504 is a five-step rain scale, from light up to extreme, unlike the three-step
            // groups above.
            500 -> context.getString(R.string.weather_lib_light_rain)
            501 -> context.getString(R.string.weather_lib_moderate_rain)
            502 -> context.getString(R.string.weather_lib_heavy_intensity_rain)
            503 -> context.getString(R.string.weather_lib_very_heavy_rain)
            504 -> context.getString(R.string.weather_lib_extreme_rain)
            520 -> context.getString(R.string.weather_lib_light_intensity_shower_rain)
            521 -> context.getString(R.string.weather_lib_shower_rain)
            522 -> context.getString(R.string.weather_lib_heavy_intensity_shower_rain)
            600 -> context.getString(R.string.weather_lib_light_snow)
            601 -> context.getString(R.string.weather_lib_snow)
            602 -> context.getString(R.string.weather_lib_heavy_snow)
            611 -> context.getString(R.string.weather_lib_sleet)
            612 -> context.getString(R.string.weather_lib_shower_sleet)
            615 -> context.getString(R.string.weather_lib_light_rain_and_snow)
            616 -> context.getString(R.string.weather_lib_rain_and_snow)
            620 -> context.getString(R.string.weather_lib_light_shower_snow)
            621 -> context.getString(R.string.weather_lib_shower_snow)
            622 -> context.getString(R.string.weather_lib_heavy_shower_snow)
            761 -> context.getString(R.string.weather_lib_dust)
            762 -> context.getString(R.string.weather_lib_volcanic_ash)
            800 -> context.getString(R.string.weather_lib_clear_sky)
            801 -> context.getString(R.string.weather_lib_few_clouds)
            802 -> context.getString(R.string.weather_lib_scattered_clouds)
            803 -> context.getString(R.string.weather_lib_broken_clouds)
            804 -> context.getString(R.string.weather_lib_overcast_clouds)
            // 900 shares the tornado string with 781, and 902 shares hurricane with 962, so two
            // ids can yield the same text.
            900 -> context.getString(R.string.weather_lib_tornado)
            901 -> context.getString(R.string.weather_lib_tropical_storm)
            902 -> context.getString(R.string.weather_lib_hurricane)
            903 -> context.getString(R.string.weather_lib_cold)
            904 -> context.getString(R.string.weather_lib_hot)
            905 -> context.getString(R.string.weather_lib_windy)
            906 -> context.getString(R.string.weather_lib_hail)
            // 951–962 form a wind-strength scale from calm up to hurricane. 960 has no case, so it
            // falls through to unknown.
            951 -> context.getString(R.string.weather_lib_calm)
            952 -> context.getString(R.string.weather_lib_light_breeze)
            953 -> context.getString(R.string.weather_lib_gentle_breeze)
            954 -> context.getString(R.string.weather_lib_moderate_breeze)
            955 -> context.getString(R.string.weather_lib_fresh_breeze)
            956 -> context.getString(R.string.weather_lib_strong_breeze)
            957 -> context.getString(R.string.weather_lib_high_wind_near_gale)
            958 -> context.getString(R.string.weather_lib_gale)
            959 -> context.getString(R.string.weather_lib_severe_gale)
            961 -> context.getString(R.string.weather_lib_violent_storm)
            962 -> context.getString(R.string.weather_lib_hurricane)
            // These ids come after the 9xx block but still match exactly, because a when over
            // distinct constants selects by value, not by position.
            221 -> context.getString(R.string.weather_lib_ragged_thunderstorm)
            321 -> context.getString(R.string.weather_lib_shower_drizzle)
            511 -> context.getString(R.string.weather_lib_freezing_rain)
            531 -> context.getString(R.string.weather_lib_ragged_shower_rain)
            701 -> context.getString(R.string.weather_lib_mist)
            711 -> context.getString(R.string.weather_lib_smoke)
            721 -> context.getString(R.string.weather_lib_haze)
            731 -> context.getString(R.string.weather_lib_sand_dust_whirls)
            741 -> context.getString(R.string.weather_lib_fog)
            751 -> context.getString(R.string.weather_lib_sand)
            771 -> context.getString(R.string.weather_lib_squalls)
            // Every value without a case falls through to the unknown string. This includes 0,
            // negatives and gaps such as 203 or 960.
            781 -> context.getString(R.string.weather_lib_tornado)
            else -> context.getString(R.string.weather_lib_unknown)
        }

}
