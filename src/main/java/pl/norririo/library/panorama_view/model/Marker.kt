package pl.norririo.library.panorama_view.model

/**
 * Stores x mirrored as 1 - x, so an input of 0.25 is kept as 0.75; y is kept as given.
 */
class Marker(val name: String, x: Double, val y: Double) {
    // The horizontal position is stored mirrored.
    val x = 1 - x
}
