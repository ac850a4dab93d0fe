/*
 * Extends the base simple item conversion with the event start and end dates, appending their two
 * columns after the base columns.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.framework.treespot_framework.extensions.toTreespotDate

open class SimpleEventConverter: AbstractSimpleItemConverter<SimpleEvent>() {

    override fun createInstance(id: Int): SimpleEvent {
        return SimpleEvent(id)
    }

    override fun getColumns(): MutableList<String> {
        return (super.getColumns() as MutableList<String>).apply {
            addAll(
                listOf(
                    "event.date_start",
                    "event.date_end"
                )
            )
        }
    }

    override fun convert(cursor: Cursor, entity: SimpleEvent): Int {
        // super.convert returns the first free slot; with n there, date_start is read at
        // indexes[n], date_end at indexes[n+1], and n+2 is returned so a subclass can continue.
        var indexer = super.convert(cursor, entity)
        indexer++.also { index -> indexes[index].isCorrect {
            entity.apply {
                // The raw string is kept alongside the date parsed by toTreespotDate.
                stringDateStart = cursor.getString(it)
                dateStart = stringDateStart.toTreespotDate()
            }
        }}
        indexer.also { index -> indexes[index].isCorrect {
            entity.apply {
                stringDateEnd = cursor.getString(it)
                dateEnd = stringDateEnd.toTreespotDate()
            }
        }}


        return ++indexer
    }
}
