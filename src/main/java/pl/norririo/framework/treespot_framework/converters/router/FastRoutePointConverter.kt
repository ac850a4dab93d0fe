/*
 * Turns route_point rows into RoutePoint objects by resolving column positions on the cursor and
 * passing them, in getColumns order, to the RoutePoint constructor. The indexes field is shared
 * state that each conversion call overwrites before use, and fastConvertToList is the bulk path
 * that walks and closes the cursor.
 */
package pl.norririo.framework.treespot_framework.converters.router

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.extensions.removeTableName
import pl.norririo.framework.core_treespot_framework.router.RoutePoint

class FastRoutePointConverter : Converter<RoutePoint> {
    protected var indexes: List<Int> = mutableListOf()

    fun getColumns(): List<String> = mutableListOf(
        "route_point.latitude",
        "route_point.longitude",
        "route_point.elevation",
        "route_point.zoom",
        "route_point.id",
        "route_point.route_segment_id"
    )

    /**
     * Resolves the qualified column names on every call.
     */
    override fun convertSingle(cursor: Cursor): RoutePoint {
        indexes = getColumns().map { cursor.getColumnIndex(it) }
        return RoutePoint(cursor, indexes)
    }
    /**
     * The entity argument is ignored; a new RoutePoint is built from the cursor's current row.
     */
    override fun convertSingle(cursor: Cursor, entity: RoutePoint): RoutePoint {
        indexes = getColumns().map { cursor.getColumnIndex(it) }
        return RoutePoint(cursor, indexes)
    }
    override fun convertToList(cursor: Cursor, list: MutableList<RoutePoint>): List<RoutePoint> {
        TODO("not implemented")
    }

    /**
     * Reads from the cursor's current position to its end, so an empty or exhausted cursor yields
     * an empty list; the cursor is closed here and cannot be reused by the caller.
     */
    override fun fastConvertToList(cursor: Cursor): List<RoutePoint> {
        indexes = prepareIndexes(cursor, getColumns().map { it.removeTableName()})
        val list = mutableListOf<RoutePoint>()
        while (cursor.moveToNext()){
            list.add(RoutePoint(cursor, indexes))
        }
        cursor.close()
        return list
    }

    fun prepareIndexes(cursor: Cursor, columns: List<String>): List<Int> =
        columns.map { cursor.getColumnIndex(it) }

    private fun getIdIndex(cursor: Cursor): Int = cursor.getColumnIndex("id")

    override fun convert(cursor: Cursor, entity: RoutePoint): Int {
        TODO("not implemented")
    }

}
