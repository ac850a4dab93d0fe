/*
 * Tells callers whether an audioguide place's file is a URL, a raw resource or a path.
 */
package pl.norririo.library.audio_manager_library.model

/**
 * What AudioguidePlace.file holds: a URL or a file path (String), or a raw resource id (Int).
 */
enum class AudioType {
    URL, RESOURCE, FILE
}
