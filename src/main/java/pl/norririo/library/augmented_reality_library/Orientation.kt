/*
 * Selects which camera angle spans the marker layout's horizontal axis.
 */
package pl.norririo.library.augmented_reality_library

enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
