package pl.norririo.contentserver

import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.treespot_database.network.UpdateApi
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.loader.NetworkLoader
import pl.norririo.library.android_weather_library.loader.WeatherCallback
import pl.norririo.library.android_weather_library.model.global.Weather

/** Requests go as the app sends them: by http:// URL of the content host, through the proxy setting. */
class ContentServerTest {
    /**
     * A new temporary folder per test keeps changes to the copied data from reaching other tests.
     */
    @get:Rule
    val temp = TemporaryFolder()

    private val base = "http://regional-guide.example/"
    private val client = OkHttpClient()
    private lateinit var data: File
    private lateinit var server: ContentServer
    /**
     * Saved when the test instance is created, before setUp starts the server, so tearDown can
     * restore them. A null value means the property was unset and is cleared again.
     */
    private val savedProxy = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        data = temp.newFolder("data")
        File("stubs/content-data").copyRecursively(data)
        // The server works on the copy, so appending to or retouching files changes only this
        // test's data.
        server = ContentServer.startAsProxy(data)
    }

    @After
    fun tearDown() {
        server.stop()
        savedProxy.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    private fun get(path: String): Response = client.newCall(Request.Builder().url(base + path).build()).execute()

    /**
     * The response is closed once its body has been parsed.
     */
    private fun json(path: String) = get(path).use { JsonParser.parseString(it.body()!!.string()) }

    @Test
    fun updateJsonIsBuiltFromTheTableFilesOfTheFlaggedGroups() {
        // Turns the update array into a map from table name to its entry.
        fun tables(path: String) = json(path).asJsonArray.associate { it.asJsonObject["table"].asString to it.asJsonObject }
        // Without the route flag, the route_point table is left out.
        assertEquals(null, tables("update/json")["route_point"])
        // The new row is seen in the next response, so the tables are read on every request.
        File(data, "tables/main/trip.csv").appendText("7,45,\"12\",2\n")

        val trip = tables("update/json?route=1&store=1&content=1").getValue("trip")
        assertTrue(tables("update/json?route=1").containsKey("route_point"))
        assertEquals("[\"item_id\",\"duration\",\"distance\",\"difficulty\"]", trip["structure"].toString())
        // Unquoted CSV fields come back as numbers. The quoted "12" stays a string.
        assertEquals("[[5,90,16.5,1],[7,45,\"12\",2]]", trip["data"].toString())
    }

    @Test
    fun modifiedAtGivesTheNewestFileTimeOfEachGroup() {
        // One minute ahead in whole seconds, so these files are newer than any other copied file.
        val time = System.currentTimeMillis() / 1000 + 60
        File(data, "tables/route/route_point.csv").setLastModified(time * 1000)
        File(data, "tables/content/page.csv").setLastModified(time * 1000 + 1000)

        val times = json("update/modifiedAt").asJsonObject
        // route_point's time comes back as lastModifiedTime and page's as lastModifiedContentTime,
        // one second later. Both are in seconds.
        assertEquals(time, times["lastModifiedTime"].asLong)
        assertTrue(times["lastModifiedStoreTime"].isJsonNull)
        assertEquals(time + 1, times["lastModifiedContentTime"].asLong)
    }

    @Test
    fun photoIsServedByIdPreferringTheAskedSize() {
        File(data, "media/photo/2.png").copyTo(File(data, "media/photo/4-xxlarge.png"))
        // An id-size file is served when one exists. For `small` there is none, so 4.png is served
        // instead.
        val photo = get("media/photo/4?size=xxlarge.jpg").use { it.body()!!.bytes() }
        val other = get("media/photo/4?size=small.jpg").use { it.body()!!.bytes() }

        assertArrayEquals(File(data, "media/photo/2.png").readBytes(), photo)
        assertArrayEquals(File(data, "media/photo/4.png").readBytes(), other)
    }

    @Test
    fun tileHostsGetTheTileFileThroughHttpUrlConnection() {
        // The request goes to a tile host and reaches the server only through the proxy
        // properties.
        val connection = URL("http://b.tile.openstreetmap.org/12/2311/1387.png").openConnection() as HttpURLConnection

        assertEquals(200, connection.responseCode)
        assertTrue(connection.usingProxy())
        assertEquals("image/png", connection.contentType)
        // This tile is answered with the contents of tiles/tile.png.
        assertArrayEquals(File(data, "tiles/tile.png").readBytes(), connection.inputStream.use { it.readBytes() })
    }

    @Test
    fun otherPathsMapToDataFilesAndMissingOnesTo404() {
        // The path maps to a data file regardless of its extension, here 3.wav.
        val audio = get("/media/get/3").use { it.body()!!.bytes() }

        assertArrayEquals(File(data, "media/get/3.wav").readBytes(), audio)
        assertEquals(200, get("media/category/1/icon-xxlarge.png").use { it.code() })
        // A path with no matching file gives 404.
        assertEquals(404, get("api/elevation").use { it.code() })
    }

    @Test
    fun pushRegistrationsAndSubscriptionsAreKept() {
        // Posts form fields to the push API under the content host.
        fun post(action: String, vararg fields: Pair<String, String>): Response =
            client.newCall(Request.Builder().url("${base}push/api/$action")
                .post(FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()).build()).execute()

        post("register", "token" to "t1", "proto" to "fcm").close()
        post("subscribe", "subscriber" to "t1", "event" to "broadcast").close()

        assertEquals("[\"broadcast\"]", post("subscriptions", "token" to "t1").use { it.body()!!.string() })
        assertEquals(200, post("ping", "token" to "t1").use { it.code() })
        // A ping succeeds only for a registered token.
        assertEquals(404, post("ping", "token" to "unknown").use { it.code() })
        // A subscribe without an event is rejected with 400.
        assertEquals(400, post("subscribe", "subscriber" to "t1").use { it.code() })
    }

    @Test
    fun forecastIsReadFromTheDataFolder() {
        File(data, "weather/forecast.json").writeText("{\"weather\":{\"name\":\"Narol\"}}")

        // The body of forecast.json is returned as it is.
        assertEquals("Narol", json("api/forecast?lat=50.2&lon=23.3&radius=10.0").asJsonObject["weather"].asJsonObject["name"].asString)
    }

    @Test
    fun weatherLoaderReadsTheShippedForecastFromTheContentHost() {
        // The loader answers on another thread, so a latch makes the test wait for either
        // callback, at most ten seconds.
        val done = CountDownLatch(1)
        var result: Any? = null
        NetworkLoader(Api(base, 50.16, 23.12)).load(object : WeatherCallback {
            override fun onLoaded(weathers: List<Weather>) { result = weathers; done.countDown() }
            override fun onFailed(throwable: Throwable) { result = throwable; done.countDown() }
        })
        done.await(10, TimeUnit.SECONDS)

        val weathers = result as List<*>
        // Three forecast entries come from the shipped data, all for the same city.
        assertEquals(listOf("Lubaczów", "Lubaczów", "Lubaczów"), weathers.map { (it as Weather).city })
        assertEquals(18, (weathers[0] as Weather).temperature)
    }

    @Test
    fun appUpdateApiReadsTheServedTimesTablesAndColors() {
        val api = createDefaultRetrofit(base).create(UpdateApi::class.java)

        val times = api.fetchLastUpdateTime().execute().body()!!
        val item = api.fetchData().execute().body()!!.single { it.table == "item" }
        val colors = api.fetchParams().blockingGet()

        assertTrue(times.lastModifiedTime!! > 0)
        assertEquals(null, times.lastModifiedStoreTime)
        // The id column is located through `structure`, because data rows are plain arrays without
        // field names.
        assertEquals(listOf(1L, 2L, 5L), item.data.map { (it[item.structure.indexOf("id")] as Number).toLong() })
        assertEquals(-11751600, colors[0].values[0])
    }
}
