/*
 * A Parcelable entity holding one enum parameter of an item, linked through paramId and itemId,
 * with an integer value and a name.
 */
package pl.norririo.framework.treespot_framework.entities.param

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.library.baseEntity.Entity

@Parcelize
data class EnumParam(override val id: Int, var paramId :Int = -1, var itemId :Int = -1, var value :Int = 0, var name: String = "") : Entity(id), Parcelable
