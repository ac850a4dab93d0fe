/*
 * Lists the four kinds of source that a photo's value can be.
 */
package pl.norririo.library.photo_gallery_library.model

enum class PhotoType {
  URL,
  FILE,
  RESOURCE,
  DRAWABLE
}
