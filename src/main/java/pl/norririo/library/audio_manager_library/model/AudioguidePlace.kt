/*
 * Non-Room value for a guide place; coordinates are optional and locationRadius defaults to 10.0.
 */
package pl.norririo.library.audio_manager_library.model

data class AudioguidePlace(
    val type: AudioType,
    val file: Any,
    val name: String = "",
    val itemId: Int,
    val position: Int,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var locationRadius: Double = 10.0
)
