/*
 * Wraps a Photo with a title and an author as a Parcelable item; both default to empty strings.
 */
package pl.norririo.library.photo_gallery_library.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhotoItem(
  val photo: Photo,
  val title: String = "",
  val author: String = ""
) : Parcelable
