/*
 * Pairs a PhotoType with its source value, which is typed loosely as Any.
 */
package pl.norririo.library.photo_gallery_library.model

import java.io.Serializable

class Photo (
  val type : PhotoType,
  val file : Any
): Serializable
