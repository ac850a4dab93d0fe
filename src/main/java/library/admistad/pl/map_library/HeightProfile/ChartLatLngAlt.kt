/*
 * Holds one track point's latitude, longitude and altitude (zero when omitted), made Parcelable so
 * lists of points fit in a Bundle.
 */
package library.admistad.pl.map_library.HeightProfile

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

@SuppressLint("ParcelCreator")
@Parcelize
data class ChartLatLngAlt(
        override val latitude: Double,
        override val longitude: Double,
        override val altitude: Double = 0.0
) : LatLngAlt, Parcelable
