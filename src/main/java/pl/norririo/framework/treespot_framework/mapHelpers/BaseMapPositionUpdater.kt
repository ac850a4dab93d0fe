/*
 * Builds camera updates for a map view, either fitting a set of points inside a margin or centring
 * one point at a fixed zoom. Each method for pois, segments and navigation points checks the
 * strategy list. An animated entry takes precedence over the instant one, and the Boolean in the
 * returned pair says whether to animate. With neither entry the method returns null and false.
 * Margins are kept in dp and converted to pixels through dip before they reach creator.
 */
package pl.norririo.framework.treespot_framework.mapHelpers

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import org.jetbrains.anko.dip

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getCameraUpdateFromSegments

open class BaseMapPositionUpdater<P : AbstractSimpleItem>(
    strategy: List<MapUpdateStrategy>,
    mapView: ControlledMapView,
    private val segmentUpdateMargin: Float = 60f,
    private val onePoiZoom: Float = 12f,
    private val poiUpdateMargin: Float = 30f,
    private val selectedPoiZoom: Float = 16f,
    private val navigationPointsMargin: Float = 30f
) : MapPositionUpdater<P>(strategy, mapView) {
    override fun createPoisUpdate(
        items: List<P>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {

        // Items are deduplicated by position first, so several items at one spot are zoomed to at
        // onePoiZoom instead of fitted as bounds. If that single distinct position is null,
        // return@let yields null. In the multi-item case, the full items list minus null positions
        // is what gets fitted.
        fun createUpdate() =
            items.distinctBy { it.position }.let { it ->
                when {
                    it.size == 1 -> creator.getCameraUpdate(
                        onePoiZoom,
                        it.first().position ?: return@let null
                    )
                    it.isNotEmpty() -> creator.getCameraUpdate(
                        dip(poiUpdateMargin),
                        items.mapNotNull { it.position }
                    )
                    else -> null
                }
            }
        return when {
            strategy.contains(MapUpdateStrategy.POIS_ANIMATED) -> createUpdate() to true
            strategy.contains(MapUpdateStrategy.POIS) -> createUpdate() to false
            else -> null to false
        }

    }

    override fun createSegmentsUpdate(
        segments: List<MapSegment>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {
        fun createUpdate() =
            creator.getCameraUpdateFromSegments(dip(segmentUpdateMargin), segments)

        val createAnimatedUpdate = strategy.contains(MapUpdateStrategy.SEGMENTS_ANIMATED)
        val createInstantUpdate = strategy.contains(MapUpdateStrategy.SEGMENTS)

        return when {
                // With no segments, null is returned before the strategy list is even consulted.
                segments.isEmpty() -> null to false
            createAnimatedUpdate -> createUpdate() to true
            createInstantUpdate -> createUpdate() to false
            else -> null to false
        }
    }

    override fun createNavigationPointsZoomUpdate(
        points: Pair<LatLng, LatLng>,
        strategy: List<MapUpdateStrategy>
    ): Pair<SafeCameraUpdate?, Boolean> {

        // Both navigation points are fitted with navigationPointsMargin. takeIf turns an empty
        // list into a null update.
        fun createUpdate() =
            listOfNotNull(points.first, points.second).takeIf { it.isNotEmpty() }?.let {
                creator.getCameraUpdate(dip(navigationPointsMargin), it)
            }
        return when {
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED) -> createUpdate() to true
            strategy.contains(MapUpdateStrategy.NAVIGATION_POINTS) -> createUpdate() to false
            else -> null to false
        }
    }

    /**
     * An item without a position gives null. Passing -1f makes createPositionZoomUpdate use
     * selectedPoiZoom.
     */
    override fun createItemZoomUpdate(item: P): SafeCameraUpdate? {
        return item.position?.let {
            createPositionZoomUpdate(it, -1f)
        }
    }

    /**
     * Unlike the other methods, margin is passed through as given, with no dp conversion.
     */
    override fun createLatLngsUpdate(
        latLngs: List<LatLng>,
        margin: Int
    ): SafeCameraUpdate {
        return creator.getCameraUpdate(margin, latLngs)
    }

    override fun createPositionZoomUpdate(position: LatLng, forcedZoom: Float): SafeCameraUpdate {
        // -1 means no forced zoom, so the selected poi zoom is used
        val zoom = if (forcedZoom == -1f) selectedPoiZoom else forcedZoom
        return creator.getCameraUpdate(zoom, position)
    }

    /**
     * Converts a dp value to pixels using the application's display metrics.
     */
    fun dip(value: Float): Int = BaseTreespotApplication.application.dip(value)
}
