// Stand-in for the app's content server (base address in DatabaseSettings, http://regional-guide.example/),
// which can't be had here, and for the OpenStreetMap tile servers: a small HTTP server on this machine
// that answers every request from the files of a data folder.
package pl.norririo.contentserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves the data folder [dataDir] on 127.0.0.1:[port] (0 picks a free port). Requests come either
 * as plain paths or, when the JVM's http.proxyHost/http.proxyPort point here ([useAsHttpProxy]), as
 * proxy requests with an absolute URI; both are answered by host and path:
 *
 * - `*.tile.openstreetmap.org/{z}/{x}/{y}.png`: `tiles/{z}/{x}/{y}.png`, else `tiles/tile.png`;
 * - `generate_204` (the connectivity check of ReactiveNetwork, on clients3.google.com): 204, no body;
 * - `update/modifiedAt`: the newest modification time (Unix seconds) of each table group (see [TableData]):
 *   main+route, bus, quest, store, content; null for a group without a folder;
 * - `update/json?route=1&store=1&content=1`: the tables of `tables/main` and of each flagged group;
 *   `quest/update`: the tables of `tables/quest`;
 * - `push/api/{register,subscribe,unsubscribe,ping,subscriptions}` (POST forms): [PushRegistry];
 * - any request with `lat` and `lon` query parameters (WeatherApi asks `weather?lat=&lon=&radius=`):
 *   `weather/forecast.json`;
 * - a path with a `size` query, like `media/photo/{id}?size=S.jpg`: `media/photo/{id}-S.*`, else as below;
 * - any other path `a/b/name`: the file `a/b/name`, else `a/b/name.*`, else (for `name-variant.ext`)
 *   `a/b/name.*` (e.g. `update/colors` -> `update/colors.json`, `media/category/1/icon-small.png` ->
 *   `media/category/1/icon.png`, `media/get/3` -> `media/get/3.wav`, `trip/track/5` -> `trip/track/5.gpx`).
 *
 * Whatever the data folder lacks is answered 404.
 */
class ContentServer(val dataDir: File, port: Int = 0) {

    private class Request(val method: String, val host: String, val segments: List<String>, val query: Map<String, String>) {
        val path = segments.joinToString("/")
    }

    private class Response(val code: Int, val contentType: String, val body: ByteArray)

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val executor: ExecutorService =
        Executors.newCachedThreadPool { Thread(it, "content-server").apply { isDaemon = true } }
    private val tables = TableData(File(dataDir, "tables"))
    private val gson = GsonBuilder().serializeNulls().create()

    val push = PushRegistry()

    val port: Int get() = server.address.port

    init {
        server.executor = executor
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } catch (e: Exception) {
                send(exchange, Response(500, TEXT, e.toString().toByteArray()))
            } finally {
                exchange.close()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() {
        server.stop(0)
        executor.shutdown()
    }

    /** Points every http:// request of this JVM (OkHttp, HttpURLConnection) at this server. */
    fun useAsHttpProxy() = apply {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    private fun answer(exchange: HttpExchange) {
        val request = parse(exchange)
        val response = when {
            request == null -> notFound()
            request.host.endsWith("tile.openstreetmap.org") -> tile(request)
            request.path == "generate_204" -> Response(204, TEXT, ByteArray(0))
            request.method == "POST" && request.path.startsWith("push/api/") -> push(request)
            request.method != "GET" && request.method != "HEAD" -> Response(405, TEXT, "method not allowed".toByteArray())
            request.path == "update/modifiedAt" -> json(mapOf(
                "lastModifiedTime" to tables.modifiedAt("main", "route"),
                "lastModifiedBusTime" to tables.modifiedAt("bus"),
                "lastModifiedQuestTime" to tables.modifiedAt("quest"),
                "lastModifiedStoreTime" to tables.modifiedAt("store"),
                "lastModifiedContentTime" to tables.modifiedAt("content")
            ))
            request.path == "update/json" -> json(
                (listOf("main") + listOf("route", "store", "content").filter { request.query[it] == "1" })
                    .flatMap { tables.tables(it) ?: listOf() }
            )
            request.path == "quest/update" -> tables.tables("quest")?.let { json(it) } ?: notFound()
            "lat" in request.query && "lon" in request.query -> file(File(dataDir, "weather/forecast.json"))
            else -> file(request.query["size"]?.let { find(request.segments, it.substringBefore('.')) } ?: find(request.segments))
        }
        send(exchange, response, head = request?.method == "HEAD")
    }

    /** The host and path of a plain or absolute-URI request; null for a path that leaves the data folder. */
    private fun parse(exchange: HttpExchange): Request? {
        val raw = exchange.requestURI.toString()
        val absolute = raw.startsWith("http://", ignoreCase = true)
        val rest = if (absolute) raw.substring("http://".length) else raw
        val host = if (absolute) rest.substringBefore('/').substringBefore('?')
                   else exchange.requestHeaders.getFirst("Host") ?: ""
        val pathAndQuery = if (absolute) rest.drop(rest.indexOfAny(charArrayOf('/', '?')).let { if (it < 0) rest.length else it }) else rest
        val segments = pathAndQuery.substringBefore('?').split('/')
            .filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        if (segments.any { it == ".." || it.contains('/') || it.contains('\\') }) return null
        val query = form(pathAndQuery.substringAfter('?', "")) +
                if (exchange.requestMethod == "POST") form(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) else mapOf()
        return Request(exchange.requestMethod, host.substringBefore(':').lowercase(), segments, query)
    }

    private fun form(text: String): Map<String, String> =
        text.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun tile(request: Request): Response {
        val s = request.segments
        if (s.size != 3 || !s[0].all(Char::isDigit) || !s[1].all(Char::isDigit) || !s[2].matches(Regex("\\d+\\.png"))) {
            return notFound()
        }
        // Any tile missing from the data folder gets the one image tiles/tile.png, where the
        // OpenStreetMap tile servers return each tile's own image.
        return file(File(dataDir, "tiles/${s[0]}/${s[1]}/${s[2]}").takeIf { it.isFile } ?: File(dataDir, "tiles/tile.png"))
    }

    private fun push(request: Request): Response {
        val q = request.query
        fun ok(answer: Any = mapOf("success" to true)) = json(answer)
        val missing = Response(400, TEXT, "missing form field".toByteArray())
        return when (request.segments.last()) {
            "register" -> q["token"]?.let { push.register(it, q["proto"] ?: "fcm"); ok() } ?: missing
            "subscribe" -> if (q["subscriber"] != null && q["event"] != null) {
                push.subscribe(q.getValue("subscriber"), q.getValue("event")); ok()
            } else missing
            "unsubscribe" -> if (q["subscriber"] != null && q["event"] != null) {
                push.unsubscribe(q.getValue("subscriber"), q.getValue("event")); ok()
            } else missing
            "ping" -> q["token"]?.let { if (push.isRegistered(it)) ok() else notFound() } ?: missing
            "subscriptions" -> q["token"]?.let { ok(push.subscriptions(it)) } ?: missing
            else -> notFound()
        }
    }

    /** The file a path names (its [size] variant only, when given), with the fallbacks described on the class. */
    private fun find(segments: List<String>, size: String? = null): File? {
        if (segments.isEmpty()) return null
        val dir = File(dataDir, segments.dropLast(1).joinToString("/"))
        val name = segments.last()
        return if (size != null) lookup(dir, "$name-$size")
               else lookup(dir, name) ?: lookup(dir, name.substringBefore('.').substringBefore('-'))
    }

    private fun lookup(dir: File, name: String): File? =
        File(dir, name).takeIf { it.isFile }
            ?: dir.listFiles { f -> f.isFile && f.name.startsWith("$name.") }?.minByOrNull { it.name }

    private fun file(file: File?): Response =
        if (file == null || !file.isFile) notFound()
        else Response(200, TYPES[file.extension.lowercase()] ?: "application/octet-stream", file.readBytes())

    private fun json(value: Any) = Response(200, JSON, gson.toJson(value).toByteArray())

    private fun notFound() = Response(404, TEXT, "not found".toByteArray())

    private fun send(exchange: HttpExchange, response: Response, head: Boolean = false) {
        exchange.responseHeaders.set("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.code, if (head || response.body.isEmpty()) -1 else response.body.size.toLong())
        if (!head) exchange.responseBody.write(response.body)
    }

    companion object {
        private const val TEXT = "text/plain; charset=utf-8"
        private const val JSON = "application/json; charset=utf-8"
        private val TYPES = mapOf(
            "json" to JSON, "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg",
            "gpx" to "application/gpx+xml", "wav" to "audio/wav", "mp3" to "audio/mpeg",
            "csv" to "text/csv; charset=utf-8", "html" to "text/html; charset=utf-8"
        )

        /** Starts a server on [dataDir] and [port] and makes it this JVM's http proxy. */
        @JvmStatic
        fun startAsProxy(dataDir: File, port: Int = 0): ContentServer = ContentServer(dataDir, port).start().useAsHttpProxy()

        /** Arguments: the data folder (default stubs/content-data) and the port (default 0: any free one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = startAsProxy(File(args.getOrElse(0) { "stubs/content-data" }), args.getOrNull(1)?.toInt() ?: 0)
            println("Content server on 127.0.0.1:${server.port} serving ${server.dataDir.absolutePath}")
        }
    }
}
