/*
 * Subclasses the http-request library's request so the file manager's code keeps its own type.
 */
package pl.norririo.library.file_manager_library.utils

/**
 * The http-request library's request (com.github.kevinsawicki:http-request) under the name the
 * file manager uses.
 */
class HttpRequest(url: CharSequence, method: String) : com.github.kevinsawicki.http.HttpRequest(url, method) {
    companion object {
        /**
         * Returns the subclass rather than the library's base request, for a GET to the given URL.
         */
        fun get(url: CharSequence): HttpRequest = HttpRequest(url, METHOD_GET)
    }
}
