package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.repertoire_framework.entities.VenueShowTime
import pl.norririo.library.baseEntity.Entity

/**
 * @property venueShowTime show time of the show at a venue.
 * @property show an object representing a show.
 */
@Parcelize
data class VenueWithShow(
        val venueShowTime: VenueShowTime,
        val show: Show): Entity(show.itemId), Parcelable
