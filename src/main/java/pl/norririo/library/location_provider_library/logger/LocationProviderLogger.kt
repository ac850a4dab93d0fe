/*
 * Debug logging gated by a configuration flag that is read on every call, so changing the flag
 * takes effect at once.
 */
package pl.norririo.library.location_provider_library.logger

import android.util.Log

import pl.norririo.library.location_provider_library.configuration.LocationProviderConfiguration

object LocationProviderLogger {

  val enabled get() = LocationProviderConfiguration.enableLogging

  fun log(message: String) {
    if (enabled) {
      Log.d("LOCATION_PROVIDER", "|   $message")
    }
  }

  fun logError(throwable: Throwable? = null, message: String? = null) {
    // The stack trace is printed whether or not logging is enabled; only the message goes through
    // the flag check.
    throwable?.let { it.printStackTrace() }
    message?.let { logMessage(it) }
  }

  private fun logMessage(message: String) {
    log(message)
  }
}
