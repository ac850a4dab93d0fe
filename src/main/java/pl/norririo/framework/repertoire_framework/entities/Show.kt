/*
 * Holds one show's descriptive data, passing itemId to Entity and able to travel through a Parcel.
 * Text defaults to empty, numbers to zero and both dates to null, so only itemId is required.
 */
package pl.norririo.framework.repertoire_framework.entities

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.Entity

/**
 * Parcel code is generated from the primary constructor properties, so a field added there is
 * carried too.
 */
@Parcelize
data class Show(

        var itemId: Int,
        var type: String = "",
        var title: String = "",
        var originalTitle: String = "",
        var description: String = "",
        var photoId: Int = 0,
        var genre: String = "",
        var director: String = "",
        var writer: String = "",
        var cinematography: String = "",
        var music: String = "",
        var author: String = "",
        var design: String = "",
        var cast: String = "",
        var country: String = "",
        var productionYear: Int = 0,
        var releaseDate: Date? = null,
        var releaseDatePl: Date? = null,
        var duration: Long = 0,
        var url: String = ""

) : Entity(itemId), Parcelable {

    override fun toString(): String {
        // Title, description and photoId are left out; null dates appear as null.
        return "itemId: $itemId, type: $type, originalTitle: $originalTitle, genre: $genre, director: $director, writer: $writer, cinematography: $cinematography, music: $music, author: $author, design: $design, cast: $cast, country: $country, productionYear: $productionYear, releaseDate: $releaseDate, releaseDatePl: $releaseDatePl, duration: $duration, url: $url"
    }
}
