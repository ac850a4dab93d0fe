/*
 * Creates Planner entities from an id alone: it asks for no columns, and convert reads nothing and
 * returns 0 as its count of used slots.
 */
package pl.norririo.framework.treespot_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.treespot_framework.entities.Planner

class PlannerConverter : ConverterImpl<Planner>() {

    override fun createInstance(id: Int): Planner = Planner(id)

    override fun getColumns(): MutableList<String> {
        return mutableListOf()
    }

    override fun convert(cursor: Cursor, entity: Planner): Int {
        return 0
    }
}
