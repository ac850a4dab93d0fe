/*
 * Ways the map can move, stored as ordinals. toString returns the ordinal text, which fromIntArray
 * parses back by converting each int to text.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import pl.norririo.framework.core.converters.EnumConverter

enum class MapUpdateStrategy {
    NONE, SEGMENTS_ANIMATED, SEGMENTS, POIS_ANIMATED, POIS, NAVIGATION_POINTS_ANIMATED, NAVIGATION_POINTS;

    override fun toString(): String {
        return ordinal.toString()
    }

    /**
     * Bitwise OR of ordinals: SEGMENTS (2) or POIS (4) gives 6.
     */
    fun or(other: MapUpdateStrategy): Int {
        return ordinal or other.ordinal
    }

    companion object {
        fun fromIntArray(intArray: IntArray): List<MapUpdateStrategy> {
            return intArray.mapTo(ArrayList(intArray.size)) { EnumConverter(NONE).convert(MapUpdateStrategy.values(), "" + it) }
        }
    }
}
