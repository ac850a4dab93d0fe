/*
 * Parcelable entity pairing one day with a list of hour Dates; @Parcelize generates the parcel
 * code from the three constructor properties.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity
import java.util.Date

@Parcelize
data class HoursPerDay(override val id : Int,
                       val day : Date,
                       val hours : List<Date>) : Entity(id), Parcelable
