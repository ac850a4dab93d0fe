/*
 * Parcelable data record linking a parameter id and two names to an integer array of values.
 */
package pl.norririo.framework.core_database.updater.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ParamModel(
    val param_id: Int,
    val param_name: String,
    val name: String,
    val values: IntArray
) : Parcelable
