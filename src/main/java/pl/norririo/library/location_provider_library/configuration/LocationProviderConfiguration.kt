/*
 * Holds global settings for the location provider library, shared by all its users.
 */
package pl.norririo.library.location_provider_library.configuration

/**
 * Switches of the location provider library; read on every use, so changes take effect at once.
 */
object LocationProviderConfiguration {
    /**
     * Off by default.
     */
    var enableLogging = false
    /**
     * How often observeUserLocation re-checks the permission and whether location is enabled.
     */
    var observeLocationTimeIntervalinMillis = 1000L
}
