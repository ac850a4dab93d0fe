/*
 * Describes one forecast entry and exposes forecastTime, which reads the dt_txt text as UTC and
 * converts it to epoch milliseconds.
 */
package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ForecastItem(
    @SerializedName("dt")
    val dataCalculationTime: Long,
    @SerializedName("main")
    val mainParameters: MainParameters,
    @SerializedName("weather")
    val weatherList: List<WeatherModel>,
    val clouds: Clouds?,
    val wind: Wind?,
    val rain: Rain?,
    val snow: Snow?,
    val sys: Sys,
    val dt_txt: String
){
    /**
     * Recomputed on every read with a fresh formatter, so no formatter instance is shared between
     * reads.
     */
    val forecastTime: Long
        get() {
            return try {
                // The pattern has no time zone, so dt_txt is read explicitly in UTC.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(dt_txt)
                date.time
            }catch (e: ParseException){
                // A dt_txt that cannot be parsed yields the time of this call instead of throwing.
                Date().time
            }
        }
}
