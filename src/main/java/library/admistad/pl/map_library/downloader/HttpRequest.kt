/*
 * Wraps a request from the http-request library and forwards each call to it. Calls that can fail
 * run through translate, which rethrows the library's exception as this class's own with the same
 * IOException cause, so callers catch one type. The timeout setters and receive return this, so
 * calls can be chained.
 */
package library.admistad.pl.map_library.downloader

import java.io.File
import java.io.IOException

/**
 * The http-request library's request (com.github.kevinsawicki:http-request) under the name this
 * library uses, with the calls it makes. Failures surface as the nested [HttpRequestException].
 */
class HttpRequest private constructor(private val request: com.github.kevinsawicki.http.HttpRequest) {

    fun code(): Int = translate { request.code() }

    fun header(name: String): String? = translate { request.header(name) }

    fun ok(): Boolean = translate { request.ok() }

    fun body(): String = translate { request.body() }

    /**
     * Writes the response body to [file].
     */
    fun receive(file: File): HttpRequest = translate {
        request.receive(file)
        this
    }

    fun connectTimeout(timeout: Int): HttpRequest {
        request.connectTimeout(timeout)
        return this
    }

    fun readTimeout(timeout: Int): HttpRequest {
        request.readTimeout(timeout)
        return this
    }

    /**
     * A request that failed on its connection or stream.
     */
    class HttpRequestException(cause: IOException?) : RuntimeException(cause)

    /**
     * Inline, so block may return any value and the wrapped call's result passes straight through;
     * only the library's exception type is caught, and others propagate unchanged.
     */
    private inline fun <R> translate(block: () -> R): R = try {
        block()
    } catch (exception: com.github.kevinsawicki.http.HttpRequest.HttpRequestException) {
        throw HttpRequestException(exception.cause)
    }

    companion object {
        /**
         * A GET request to [url]; a null or malformed URL throws [HttpRequestException].
         */
        fun get(url: CharSequence?): HttpRequest = HttpRequest(
                try {
                    // Same translation as translate, done here because no instance exists yet.
                    com.github.kevinsawicki.http.HttpRequest.get(url)
                } catch (exception: com.github.kevinsawicki.http.HttpRequest.HttpRequestException) {
                    throw HttpRequestException(exception.cause)
                }
        )
    }
}
