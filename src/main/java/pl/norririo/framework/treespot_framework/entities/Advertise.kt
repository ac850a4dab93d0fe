/*
 * Holds one advertisement as a parcelable data class: text, photo, optional date range, category
 * type, item and user ids, map position with radius, and display flags.
 */
package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.library.baseEntity.Entity

/**
 * Omitted fields default to empty strings, zeros, nulls and CategoryType.ERROR.
 */
@Parcelize
data class Advertise(
        override val id: Int,
        var title: String = "",
        var description: String = "",
        var photo: String = "",
        var dateStart: Date? = null,
        var dateEnd: Date? = null,
        var type: CategoryType = CategoryType.ERROR,
        var itemId: Int = 0,
        var radius: Int = 0,
        var position: LatLng? = null,
        var recommended: Boolean = false,
        var displayOnTrips: Boolean = false,
        var userId: Int = 0
) : Entity(id), Parcelable
