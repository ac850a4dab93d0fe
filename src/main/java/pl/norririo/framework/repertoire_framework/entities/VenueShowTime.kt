/*
 * Parcelable entity holding a venue's id and name plus an optional time, passing itemId to Entity.
 */
package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

@Parcelize
data class VenueShowTime(var itemId: Int, var venueItemId: Int = 0, var time: Date? = null, var venueName: String = ""): Entity(itemId), Parcelable
