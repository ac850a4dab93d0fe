/*
 * Wraps a fixed list of map points as a MapSegment. It hands the list back unchanged as points,
 * and swaps which end counts as first or last when isReversed is set.
 */
package pl.norririo.framework.core_treespot_framework.router.segment

import pl.norririo.framework.core_treespot_framework.router.base.MapPoint

data class GpxSegment(
    override val id: Int,
    override val isReversed: Boolean,
    override val zoom: Int,
    val tripId: Long,
    val segmentPoints: List<MapPoint>
): MapSegment {

    /**
     * Throws if segmentPoints is empty. Reversal changes only which end is reported, never the
     * order of points.
     */
    override val firstPoint: MapPoint
        get() = if (isReversed) {
            points.last()
        } else {
            points.first()
        }

    override val lastPoint: MapPoint
        get() = if (isReversed) {
            points.first()
        } else {
            points.last()
        }

    /**
     * Always true, with no coordinate check.
     */
    override fun intersectsCoordinateRegion(): Boolean = true

    override val points: List<MapPoint>
        get() = segmentPoints
}
