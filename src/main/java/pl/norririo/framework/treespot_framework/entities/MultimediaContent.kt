/*
 * Parcelable data entity holding a text content string; multimediaId, which defaults to -1, is
 * passed to Entity as its id.
 */
package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.library.baseEntity.Entity

@Parcelize
data class MultimediaContent(
    val multimediaId: Int = -1,
    var content: String = ""
) : Entity(multimediaId), Parcelable
