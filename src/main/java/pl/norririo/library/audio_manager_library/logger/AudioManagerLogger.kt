/*
 * Writes debug messages under one tag, only while the configuration's logging flag is on; the flag
 * is read again on each call.
 */
package pl.norririo.library.audio_manager_library.logger

import android.util.Log
import pl.norririo.library.audio_manager_library.configuration.AudioManagerConfiguration

object AudioManagerLogger {

    val enabled
        get() = AudioManagerConfiguration.enableLogging

    fun log(message: String) {
        if (enabled) {
            Log.d("AUDIO_MANAGER", "|   $message")
        }
    }

    fun logError(throwable: Throwable? = null, message: String? = null) {
        // The stack trace prints whatever the flag says; only the message is gated by it.
        throwable?.run {
            printStackTrace()
        }
        message?.run {
            logMessage(this)
        }
    }

    private fun logMessage(message: String) {
        log(message)
    }
}
