/*
 * Wraps a Throwable to derive a short message for users and a flag for failures caused by missing
 * connectivity.
 */
package pl.norririo.framework.core.error

import java.net.UnknownHostException

import pl.norririo.framework.core.taskSystem.NoInternetException

@JvmInline
value class RequestFailure(val error: Throwable) {
    val userFriendlyMessage: String
        get() = message

    val noInternetConnection: Boolean
        get() = error is UnknownHostException || error is NoInternetException

    private val message: String
        get() = run {
            // Every read of the message prints the stack trace again, and only
            // UnknownHostException gets the connection text.
            error.printStackTrace()
            when (error) {
                is UnknownHostException -> "No internet connection"
                else -> "Error occured"
            }
        }
}
