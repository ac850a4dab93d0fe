/*
 * Declares the Retrofit call for the weather endpoint, relative to the service's base URL; the
 * returned Call runs only when it is executed or enqueued.
 */
package pl.norririo.library.android_weather_library.loader

import pl.norririo.library.android_weather_library.model.ForecastApi
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit endpoint that answers the current weather and the forecast for a point in one call.
 */
interface WeatherApi {

    @GET("weather")
    fun getForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radius") radius: Double
    ): Call<ForecastApi>
}
