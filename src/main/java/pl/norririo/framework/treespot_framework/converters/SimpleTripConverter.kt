/*
 * Adds trip distance, difficulty and duration to the base simple item conversion; the three
 * columns are appended after the base list, so they take the slots right after those the base
 * converter used.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.treespot_framework.entities.SimpleTrip

open class SimpleTripConverter : AbstractSimpleItemConverter<SimpleTrip>() {

    override fun createInstance(id: Int): SimpleTrip {
        return SimpleTrip(id)
    }

    override fun getColumns(): MutableList<String> {
        return (super.getColumns() as MutableList<String>).apply {
            addAll(
                listOf(
                    "trip.distance",
                    "trip.difficulty",
                    "trip.duration"
                )
            )
        }
    }

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        // With n returned by super.convert, distance is read at indexes[n], difficulty at n+1,
        // duration at n+2, and n+3 is returned.
        var indexer = super.convert(cursor, entity)
        indexer++.also { index ->
            indexes[index].isCorrect {
                entity.distance = cursor.getDouble(it)
            }
        }

        indexer++.also { index ->
            indexes[index].isCorrect {
                entity.difficulty = cursor.getInt(it)
            }
        }

        indexer.also { index ->
            indexes[index].isCorrect {
                val duration = cursor.getInt(it)
                // a stored duration of 0 means it has to be computed
                val tripDuration = if (duration == 0) {
                    // Runs after distance and difficulty have already been set earlier in this
                    // call.
                    entity.calculateTripDuration()
                } else duration
                entity.duration = tripDuration
            }
        }

        return ++indexer
    }

}
