/*
 * Selects how the audioguide service picks which place to play next.
 */
package pl.norririo.library.audio_manager_library.service

/**
 * WITH_ORDER plays the trip's places only in their order; WITHOUT_ORDER plays any place reached.
 */
enum class AudioguideMode {
    WITH_ORDER, WITHOUT_ORDER
}
