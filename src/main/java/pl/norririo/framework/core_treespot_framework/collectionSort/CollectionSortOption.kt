/*
 * Parcelable form of a sort choice (name, id, direction) without the comparison function, so it
 * can be parcelled.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class CollectionSortOption(
    val name: String,
    val id: Int,
    val reversed: Boolean
) : Parcelable
