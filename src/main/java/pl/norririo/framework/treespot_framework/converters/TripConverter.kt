/*
 * Maps a cursor row to a Trip: the base item converter fills the shared item fields first, then
 * distance, difficulty and duration are read from the positions right after them.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.treespot_framework.entities.Trip

open class TripConverter : AbstractItemConverter<Trip>() {
    /**
     * These names are appended after the base columns in the same order that convert reads them,
     * so reordering them here needs the same change in convert.
     */
    override fun getColumns(): MutableList<String> = super.getColumns().apply {
        addAll(
            listOf(
                "trip.distance",
                "trip.difficulty",
                "trip.duration"
            )
        )
    }

    override fun convert(cursor: Cursor, entity: Trip): Int {
        // Trip columns follow the ones already read by the base converter
        var currentId = super.convert(cursor, entity)
            indexes[currentId].also { index ->
                index.isCorrect {
                    entity.distance = cursor.getDouble(it)
                }
            }

            indexes[++currentId].also { index ->
                index.isCorrect {
                    entity.difficulty = cursor.getInt(it)
                }
            }

            indexes[++currentId].also { index ->
                index.isCorrect {
                    entity.duration = cursor.getInt(it)
                }
            }
        // Returns the next unread position. For example, if the base converter returns 4, the Trip
        // reads use positions 4 to 6 and the result is 7.
        return ++currentId
    }

    override fun createInstance(id: Int) = Trip(id = id)
}
