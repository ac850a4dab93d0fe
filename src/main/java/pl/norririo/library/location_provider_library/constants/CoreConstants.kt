/*
 * Holds the provider name that marks a location as fake.
 */
package pl.norririo.library.location_provider_library.constants

interface CoreConstants {
    companion object {
        const val FAKE_PROVIDER: String = "fake_provider"
    }
}
