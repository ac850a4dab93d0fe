package pl.norririo.library.location_provider_library.extensions

/**
 * Seconds to milliseconds.
 */
fun Long.toMilis(): Long = this * 1000L
