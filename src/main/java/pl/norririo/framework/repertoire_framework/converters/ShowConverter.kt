/*
 * Maps one database cursor row onto a Show entity. getColumns gives the projection, getIdIndex
 * finds the id column and createInstance builds a Show from an id. convert then fills the
 * remaining fields from the cursor. convert reads the indexes slots in the same order as
 * getColumns, so the two lists must change together.
 */
package pl.norririo.framework.repertoire_framework.converters

import android.database.Cursor
import java.text.SimpleDateFormat
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.repertoire_framework.entities.Show

class ShowConverter : ConverterImpl<Show>() {
    override fun getIdIndex(cursor: Cursor): Int = cursor.getIndexFromTreespotColumn("show.item_id")

    /**
     * The genre name is aliased as venue_genre_name, which keeps it apart from
     * item_translation.name in the projection.
     */
    override fun getColumns(): MutableList<String> = mutableListOf(
        "show.type", "show.original_title", "item_translation.name", "item_translation.description",
        "venue_genre_translation.name as venue_genre_name", "photo_id", "show.director", "show.writer", "show.cinematography",
        "show.music", "show.author", "show.design", "show.cast", "show.country", "show.production_year",
        "show.release_date", "show.release_date_pl", "show.duration", "show.url"
    )

    override fun createInstance(id: Int): Show = Show(id)

    @JvmName("isCorrectIndex")
    private fun isCorrect(index: Int, block: (Int) -> Unit) = index.isCorrect(block)

    override fun convert(cursor: Cursor, entity: Show): Int {
        isCorrect(indexes[0]) {entity.type = cursor.getNullableString(it) }
        isCorrect(indexes[1]) {entity.originalTitle = cursor.getNullableString(it) }
        isCorrect(indexes[2]) {entity.title = cursor.getNullableString(it) }
        isCorrect(indexes[3]) {entity.description = cursor.getNullableString(it) }
        isCorrect(indexes[4]) {entity.genre = cursor.getNullableString(it) }
        isCorrect(indexes[5]) {entity.photoId = cursor.getInt(it) }
        isCorrect(indexes[6]) {entity.director = cursor.getNullableString(it) }
        isCorrect(indexes[7]) {entity.writer = cursor.getNullableString(it) }
        isCorrect(indexes[8]) {entity.cinematography = cursor.getNullableString(it) }
        isCorrect(indexes[9]) {entity.music = cursor.getNullableString(it) }
        isCorrect(indexes[10]) {entity.author = cursor.getNullableString(it) }
        isCorrect(indexes[11]) {entity.design = cursor.getNullableString(it) }
        isCorrect(indexes[12]) {entity.cast = cursor.getNullableString(it) }
        isCorrect(indexes[13]) {entity.country = cursor.getNullableString(it) }
        isCorrect(indexes[14]) {entity.productionYear = cursor.getInt(it) }
        // Release dates are parsed with a year-month-day pattern, and a new formatter is built on
        // each call.
        isCorrect(indexes[15]) {entity.releaseDate = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd")) }
        isCorrect(indexes[16]) {entity.releaseDatePl = cursor.getDate(it, SimpleDateFormat("yyyy-MM-dd")) }
        isCorrect(indexes[17]) {entity.duration = cursor.getLong(it) }
        isCorrect(indexes[18]) {entity.url = cursor.getNullableString(it) }

        // Returns 19, the count of entries in getColumns and of index slots read above, so it must
        // change when a column is added or removed.
        return 19
    }
}
