/*
 * A serializable photo: a type tag paired with an untyped file value.
 */
package pl.norririo.library.panorama_view.model

import java.io.Serializable

class Photo(val type: PhotoType, val file: Any) : Serializable
