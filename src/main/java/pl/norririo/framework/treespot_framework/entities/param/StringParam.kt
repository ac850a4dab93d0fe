/*
 * A Parcelable entity holding one string parameter value of an item, linked through paramId and
 * itemId.
 */
package pl.norririo.framework.treespot_framework.entities.param

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import pl.norririo.library.baseEntity.Entity

@Parcelize
data class StringParam(override val id: Int, var paramId :Int = -1, var itemId :Int = -1, var value :String = "") : Entity(id), Parcelable
