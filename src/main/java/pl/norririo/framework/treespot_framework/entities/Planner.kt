/*
 * Parcelable entity holding only an id, which defaults to -1 and overrides Entity's id.
 */
package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.library.baseEntity.Entity

@Parcelize
data class Planner(
    override val id: Int = -1,
) : Entity(id), Parcelable
