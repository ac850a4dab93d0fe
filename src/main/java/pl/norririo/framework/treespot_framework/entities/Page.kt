/*
 * Parcelable page entity with slug, name, content and images strings; its required id overrides
 * Entity's id and is passed to its constructor.
 */
package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.library.baseEntity.Entity

@Parcelize
data class Page(
    override val id: Int,
    var slug: String = "",
    var name: String = "",
    var content: String = "",
    var images: String = ""
) : Entity(id), Parcelable
