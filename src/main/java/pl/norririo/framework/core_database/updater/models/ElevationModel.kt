/*
 * Parcelable holder of an integer size and a list of file strings.
 */
package pl.norririo.framework.core_database.updater.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class ElevationModel(
    val size: Int,
    val files: List<String>
) : Parcelable
