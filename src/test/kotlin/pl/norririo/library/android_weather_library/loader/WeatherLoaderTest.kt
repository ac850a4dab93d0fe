/*
 * Serves one fixed JSON body from a local HttpServer that records each request path. It runs
 * WeatherLoader against it to check current and forecast parsing, caching with a stored load time,
 * reading forecast times as UTC, and failure handling. Result turns each asynchronous callback
 * into a latch the test waits on. Request counts show whether a load reached the network or stayed
 * on the cache.
 */
package pl.norririo.library.android_weather_library.loader

import android.content.Context
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.model.global.DateType
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.android_weather_library.util.Preferences
import java.net.InetSocketAddress
import java.time.Instant
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WeatherLoaderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which api() reads back from server.address. A
     * backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = ArrayList<String>()

    /**
     * Holds the current weather under "weather" and a two-entry forecast list. Only the second
     * entry has clouds, wind and rain.
     */
    private val forecastJson = """
        {"weather": {"weather": [{"id": 800, "main": "Clear", "description": "clear sky", "icon": "01d"}],
          "main": {"temp": 21.6, "pressure": 1012, "humidity": 40}, "wind": {"speed": 5.0, "deg": 123.456},
          "clouds": {"all": 20}, "sys": {"country": "PL", "sunrise": 1560000000, "sunset": 1560050000},
          "name": "Lubaczów"},
         "forecast": {"city": {"id": 1, "name": "Lubaczów", "coord": {"lat": 50.15, "lon": 23.12}, "country": "PL",
          "population": 12000, "sys": {"population": 0}}, "cod": "200", "message": 0.0, "cnt": 2,
          "list": [
           {"dt": 1560000000, "main": {"temp": 19.0, "pressure": 1011, "humidity": 50},
            "weather": [{"id": 501, "main": "Rain", "description": "moderate rain", "icon": "10d"}],
            "sys": {"pod": "d"}, "dt_txt": "2019-06-08 12:00:00"},
           {"dt": 1560010800, "main": {"temp": 18.4, "pressure": 1010.6, "humidity": 55},
            "weather": [{"id": 500, "main": "Rain", "description": "light rain", "icon": "10d"}],
            "clouds": {"all": 75}, "wind": {"speed": 2.5, "deg": 200}, "rain": {"3h": 1.23456},
            "sys": {"pod": "d"}, "dt_txt": "2019-06-08 15:00:00"}]}}
    """.trimIndent()

    init {
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            val body = forecastJson.toByteArray()
            // The length is the UTF-8 byte count, not the character count, because the city name
            // holds a non-ASCII letter.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Takes the base URL, then latitude, longitude and radius, which show up in the request query.
     */
    private fun api() = Api("http://127.0.0.1:${server.address.port}/", 50.15, 23.12, 5.0)

    private class Result : WeatherCallback {
        val done = CountDownLatch(1)
        var weathers: List<Weather>? = null
        var failure: Throwable? = null
        override fun onLoaded(weathers: List<Weather>) { this.weathers = weathers; done.countDown() }
        override fun onFailed(throwable: Throwable) { failure = throwable; done.countDown() }
        // The latch opens on either callback, and waiting more than 10 seconds fails the test
        // instead of hanging.
        fun await() = apply { assertTrue(done.await(10, TimeUnit.SECONDS)) }
    }

    @Test
    fun afterAnHourLoadsFromNetworkCachesAndStampsTime() {
        val loader = WeatherLoader(context, api())

        val weathers = Result().also { loader.load(it) }.await().weathers!!

        assertEquals(1, requests.size)
        // Only the start of the path and query is checked, so further parameters may follow.
        assertTrue(requests[0].startsWith("/weather?lat=50.15&lon=23.12&radius=5.0"))
        // current weather first, then the forecast without its first entry
        assertEquals(2, weathers.size)
        val current = weathers[0]
        assertEquals(DateType.NOW, current.dateType)
        // 21.6 comes out as 21, cut down and not rounded.
        assertEquals(21, current.temperature)
        // Wind speed 5.0 from the JSON comes out as 18, a factor of 3.6.
        assertEquals(18, current.windSpeed)
        // 123.456 becomes 123.46, two decimals.
        assertEquals(123.46, current.windAngle, 0.0)
        val next = weathers[1]
        // The second forecast entry's condition id is 500; the first entry, 501, is dropped.
        assertEquals(500L, next.id)
        assertEquals(18, next.temperature)
        // 1.23456 becomes 1.235, and 18.4 above becomes 18.
        assertEquals(1.235, next.rain, 0.0)
        // The sunrise of the current weather is also carried by the forecast entry.
        assertEquals(1560000000L, next.sunrise)
        assertEquals(2, loader.databaseLoader.getWeathers().size)
        // The loading time was stamped within the last minute.
        assertTrue(Date().time - Preferences.getLoadingTime(context) < 60000)
    }

    @Test
    fun forecastTimesAreReadAsUtcWhateverTheDeviceTimeZone() {
        val zone = TimeZone.getDefault()
        // A zone ahead of UTC would shift a local-time parse of dt_txt. The previous default is
        // restored in finally so other tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"))
        try {
            val weathers = Result().also { WeatherLoader(context, api()).load(it) }.await().weathers!!

            // the second forecast entry, "2019-06-08 15:00:00"
            assertEquals(Instant.parse("2019-06-08T15:00:00Z").toEpochMilli(), weathers[1].time)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun withinAnHourReadsTheCacheWithoutNetwork() {
        val loader = WeatherLoader(context, api())
        Result().also { loader.load(it) }.await()
        // Moving the load time 30 minutes back keeps it within the hour, so the second load must
        // not hit the server.
        Preferences.setLoadingTime(context, Date().time - 30 * 60 * 1000)

        val cached = Result().also { loader.load(it) }.await().weathers!!

        assertEquals(1, requests.size)
        // The cache returns the current weather (800) and the kept forecast entry (500), in that
        // order.
        assertEquals(listOf(800L, 500L), cached.map { it.id })
    }

    @Test
    fun networkFailureKeepsCacheAndTime() {
        // With the server stopped, the request cannot connect.
        server.stop(0)
        val loader = WeatherLoader(context, api())
        // A load time far in the past forces a network attempt; after the failure it must still be
        // 1000.
        Preferences.setLoadingTime(context, 1000)

        val result = Result().also { loader.load(it) }.await()

        assertNotNull(result.failure)
        assertEquals(1000L, Preferences.getLoadingTime(context))
    }
}
