/*
 * Holds a photo source of any type, tagged with its PhotoType, serializable through java.io.
 */
package pl.norririo.library.photopager.model

import java.io.Serializable

class Photo(val type: PhotoType, val file: Any) : Serializable
