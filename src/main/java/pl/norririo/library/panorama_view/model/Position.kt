package pl.norririo.library.panorama_view.model

/**
 * A point in the panorama model's space, where the renderer draws a marker.
 */
data class Position(val x: Float, val y: Float, val z: Float)
