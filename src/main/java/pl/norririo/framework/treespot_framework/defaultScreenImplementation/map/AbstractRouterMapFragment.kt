/*
 * Abstract map fragment that lazily builds its tile source, tile controller, map position updater
 * and trip selector from the fragment's map view and the subclass's view model. Once the view is
 * measured, the position updater starts following the view model's items-to-zoom stream. Loaded
 * segments of a selected trip are passed on to the same updater. The updater reads
 * mapUpdateStrategy only when it is first created, so assigning a new list after that does not
 * change the list it already holds.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.View

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_treespot_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.BaseTileController
import pl.norririo.framework.treespot_framework.mapHelpers.MapPositionUpdater
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector

abstract class AbstractRouterMapFragment<T : AbstractSimpleItem, P: AbstractSimpleItem> :  AbstractMapFragment(), OnBackPressedListener {

    /**
     * Built on first read from the fragment's current context, so it should not be read before the
     * fragment has one.
     */
    override val tileFactory: DefaultTileFactory by lazy { DefaultTreespotTileFactory(context) }

    /**
     * Lazy because mapView does not exist when the fragment is constructed; the first read must
     * come after the map view is created.
     */
    open val tileController: TileController by lazy {  BaseTileController(mapView)  }

    open var mapUpdateStrategy: List<MapUpdateStrategy> = listOf(MapUpdateStrategy.SEGMENTS)

    /**
     * Source from where map moves.
     */
    open val mapPositionUpdater: MapPositionUpdater<P> by lazy { BaseMapPositionUpdater<P>(mapUpdateStrategy, mapView) }

    /**
     * Could be overridden in subclasses.
     */
    open val defaultOneItemZoom = 12f

    /**
     * Could be overridden in subclasses.
     */
    open val pickedItemZoom = 16f


    abstract val viewModel: AbstractMapViewModel<T, P>

    /**
     * The selected trip is drawn with a single colour and width taken from the router settings,
     * read once when the selector is first used.
     */
    open val tripSelector: TripSelector<T, P> by lazy {
    BaseDetailMapTripSelector(this, tileController, viewModel, this, mapView, RouterStylist.OneColorStyling(
        BaseTreespotApplication.settings.databaseSettings.routerSettings.selectedTripColor,
        BaseTreespotApplication.settings.databaseSettings.routerSettings.selectedTripWidth
    )) }


    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        // Runs after the base class's measurement handling, so the map is already sized when items
        // from itemToZoomRelay start moving it.
        mapPositionUpdater.attachItemToZoomEmitter(viewModel.itemToZoomRelay.observable, this)
    }

    /**
     * Subclasses that override this should call super, or the map will no longer move to the
     * loaded segments.
     */
    open fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        mapPositionUpdater.moveToSegments(segments)
    }

}
