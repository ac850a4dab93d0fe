/*
 * Fetches current weather and a forecast for one location through Retrofit and turns the reply
 * into a list of Weather values. Current conditions come first, flagged true and stamped with the
 * device clock, and the forecast items follow, flagged false. The request runs asynchronously, and
 * the caller gets the result only through WeatherCallback.
 */
package pl.norririo.library.android_weather_library.loader

import java.util.Date

import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.model.ForecastApi
import pl.norririo.library.android_weather_library.model.global.Weather

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkLoader(private val api: Api) {

    /**
     * Built once per loader from api.url with Gson parsing. Retrofit rejects a base URL that does
     * not end in a slash.
     */
    private val weatherApi: WeatherApi = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(api.url)
            .build()
            .create(WeatherApi::class.java)

    fun load(weatherCallback: WeatherCallback) {
        val call = weatherApi.getForecast(api.lat, api.lon, api.radius)

        call.enqueue(object : Callback<ForecastApi> {
            override fun onResponse(call: Call<ForecastApi>, response: Response<ForecastApi>) {
                val forecast = response.body()
                // Retrofit gives a null body for non-2xx replies, so those are reported as a
                // failure with a bare Throwable that has no message.
                if (forecast == null) {
                    weatherCallback.onFailed(Throwable())
                    return
                }
                var weather: Weather
                val weathers = ArrayList<Weather>()
                val now = Date().time
                var counter = 0

                val currentWeather = forecast.currentWeather
                val sunrise = currentWeather.sys.sunrise
                val sunset = currentWeather.sys.sunset
                // Speed is scaled by 3.6 and rounded, so 4.2 gives 15.12 and then 15. A missing
                // wind block gives 0 and 0.0.
                val currentWindSpeed = if (currentWeather.wind != null) Math.round(currentWeather.wind.speed * 3.6).toInt() else 0
                // Rounds to two decimals: 123.456 becomes 12345.6, rounds to 12346, then becomes
                // 123.46.
                val currentWindAngle = if (currentWeather.wind != null) Math.round(currentWeather.wind.degrees * 100.0) / 100.0 else 0.0
                val currentCloudiness = if (currentWeather.clouds != null) currentWeather.clouds.cloudiness else 0
                // Rounds to three decimals, so 0.12345 becomes 0.123. Absent rain or snow is
                // stored as 0.0.
                val currentRain = if (currentWeather.rain != null) Math.round(currentWeather.rain.rainVolumeLast3h * 1000.0) / 1000.0 else 0.0
                val currentSnow = if (currentWeather.snow != null) Math.round(currentWeather.snow.snowVolumeLast3h * 1000.0) / 1000.0 else 0.0

                // Temperature, pressure and humidity here are truncated with toInt, so 21.7 gives
                // 21, while forecast items use Math.round and give 22.
                weather = Weather(
                    now,
                    true,
                    currentWeather.main.temperature.toInt(),
                    currentWeather.name,
                    currentWeather.sys.country,
                    currentWeather.weather[0].id,
                    currentWeather.main.pressure.toInt(),
                    currentWeather.main.humidity.toInt(),
                    currentWindSpeed,
                    currentWindAngle,
                    currentCloudiness,
                    currentRain,
                    currentSnow,
                    sunrise,
                    sunset,
                    currentWeather.weather[0].icon
                )

                weathers.add(weather)

                // Every forecast entry reuses the reply's city and country, plus the sunrise and
                // sunset taken from the current conditions.
                forecast.forecast.list.forEach { forecastItem ->
                    val time = forecastItem.forecastTime
                    val temperature = Math.round(forecastItem.mainParameters.temperature).toInt()
                    val city = forecast.forecast.city.name
                    val countryCode = forecast.forecast.city.country
                    val id = forecastItem.weatherList[0].id
                    val icon = forecastItem.weatherList[0].icon
                    val pressure = Math.round(forecastItem.mainParameters.pressure).toInt()
                    val humidity = Math.round(forecastItem.mainParameters.humidity).toInt()
                    val windSpeed = if (forecastItem.wind != null) Math.round(forecastItem.wind.speed * 3.6).toInt() else 0
                    val windAngle = if (forecastItem.wind != null) Math.round(forecastItem.wind.degrees * 100.0) / 100.0 else 0.0
                    val cloudiness = if (forecastItem.clouds != null) forecastItem.clouds.cloudiness else 0
                    val rain = if (forecastItem.rain != null) Math.round(forecastItem.rain.rainVolumeLast3h * 1000.0) / 1000.0 else 0.0
                    val snow = if (forecastItem.snow != null) Math.round(forecastItem.snow.snowVolumeLast3h * 1000.0) / 1000.0 else 0.0

                    // The first forecast entry is skipped
                    if (weathers.size > 0 && counter != 0) {
                        weather = Weather(time, false, temperature, city, countryCode, id, pressure, humidity, windSpeed, windAngle, cloudiness, rain, snow, sunrise, sunset, icon)
                        weathers.add(weather)
                    }

                    counter++
                }

                weatherCallback.onLoaded(weathers)
            }

            // Network and parsing errors pass their Throwable through unchanged.
            override fun onFailure(call: Call<ForecastApi>, t: Throwable) {
                weatherCallback.onFailed(t)
            }
        })
    }

}
