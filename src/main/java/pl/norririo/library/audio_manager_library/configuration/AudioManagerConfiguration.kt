/*
 * A global mutable switch; logging stays off until a caller sets enableLogging.
 */
package pl.norririo.library.audio_manager_library.configuration

/**
 * Switches of the audio manager library; read on every use, so changes take effect at once.
 */
object AudioManagerConfiguration {
    var enableLogging = false
}
