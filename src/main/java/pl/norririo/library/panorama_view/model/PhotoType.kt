/*
 * Kinds of photo source that a Photo's type field can name.
 */
package pl.norririo.library.panorama_view.model

enum class PhotoType {
    URL,
    FILE,
    RESOURCE,
    DRAWABLE
}
