/*
 * Maps one cursor row, joined from route_segment and trip_has_route_segment, onto a RouteSegment.
 * getColumns fixes the column order, and convert reads indexes in that same order, so the two
 * lists must stay aligned. Each read is wrapped in isCorrect.
 */
package pl.norririo.framework.treespot_framework.converters.router

import pl.norririo.framework.treespot_framework.converters.isCorrect
import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

class RouteSegmentConverter : ConverterImpl<RouteSegment>() {
    override fun getColumns(): List<String> = mutableListOf(
        "route_segment.max_latitude",
        "route_segment.max_longitude",
        "route_segment.min_latitude",
        "route_segment.min_longitude",
        "route_segment.color",
        "route_segment.distance",
        "route_segment.node_end_id",
        "route_segment.node_start_id",
        "route_segment.zoom",
        "trip_has_route_segment.reverse"
    )

    /**
     * Sets only the id; convert fills in every other field afterwards.
     */
    override fun createInstance(id: Int): RouteSegment = RouteSegment(id = id)

    /**
     * Returns 10, which matches the ten columns listed in getColumns.
     */
    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        // Bounds start at 0.0, so a column skipped by isCorrect is treated as missing below.
        var maxLat = 0.0
        var maxLong = 0.0
        var minLat = 0.0
        var minLong = 0.0

        isCorrect(indexes[0]) { maxLat = cursor.getDouble(it) }
        isCorrect(indexes[1]) { maxLong = cursor.getDouble(it) }
        isCorrect(indexes[2]) { minLat = cursor.getDouble(it) }
        isCorrect(indexes[3]) { minLong = cursor.getDouble(it) }

        isCorrect(indexes[4]) { entity.color = cursor.getInt(it) }

        // Missing bounds fall back to an inverted box (south-west at the max corner, north-east at the min corner)
        if (minLat != 0.0 && minLong != 0.0) {
            // Either coordinate being exactly 0.0 selects the fallback; for example, minLat 52.1
            // with minLong 0.0 gives (90.0, 180.0).
            entity.southWest = LatLng(minLat, minLong)
        } else {
            entity.southWest = LatLng(90.0, 180.0)
        }

        if (maxLat != 0.0 && maxLong != 0.0) {
            entity.northEast = LatLng(maxLat, maxLong)
        } else {
            entity.northEast = LatLng(-90.0, -180.0)
        }

        isCorrect(indexes[5]) { entity.distance = cursor.getDouble(it) }
        isCorrect(indexes[6]) { entity.endNodeId = cursor.getInt(it) }
        isCorrect(indexes[7]) { entity.startNodeId = cursor.getInt(it) }
        isCorrect(indexes[8]) { entity.zoom = cursor.getInt(it) }
        // The reverse flag is stored as an integer, and any non-zero value counts as reversed.
        isCorrect(indexes[9]) { entity.reversed = cursor.getInt(it) != 0 }

        return 10
    }
}
