/*
 * Turns cursor rows from venue_show_time joined with item_translation into VenueShowTime entities.
 * getIdIndex finds the show_item_id column that supplies the entity id. convert reads indexes 0 to
 * 2 in the order getColumns lists them, so the two lists must change together.
 */
package pl.norririo.framework.repertoire_framework.converters

import android.database.Cursor

import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.repertoire_framework.entities.VenueShowTime

class VenueShowTimeConverter : ConverterImpl<VenueShowTime>() {

    override fun createInstance(id: Int): VenueShowTime =
        VenueShowTime(id)

    override fun getColumns(): MutableList<String> =
        mutableListOf("venue_show_time.venue_item_id", "venue_show_time.time", "item_translation.name")

    override fun getIdIndex(cursor: Cursor): Int =
        cursor.getIndexFromTreespotColumn("venue_show_time.show_item_id")

    override fun convert(cursor: Cursor, entity: VenueShowTime): Int {
        // Each field is assigned only when isCorrect runs its block for that index, so an entity
        // can come back with some fields unset.
        indexes[0].isCorrect { entity.venueItemId = cursor.getInt(it) }
        indexes[1].isCorrect { entity.time = cursor.getDate(it) }
        indexes[2].isCorrect { entity.venueName = cursor.getNullableString(it) }
        // Returns 3, the number of columns declared in getColumns.
        return 3
    }
}
