/*
 * Draws router segments on a map as one tile overlay, shows a cloud of items when a segment is
 * tapped, and places POI markers and a height-profile marker. prepareGlobalRouter or
 * prepareNavigationGlobalRouter waits for a router state, then onRouterReady loads segments and
 * subscribes to draw ingredients. Each ingredient hides and unhides router segments, replaces the
 * overlay and moves the camera. The first draw on a map view also registers the tap handler, whose
 * results reach the cloud through observeClickedItems. Every subscription is added to
 * compositeDisposable, and filter changes reload POIs with an animated camera strategy.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.RouterState
import pl.norririo.framework.core_treespot_framework.router.RouterStateGateway
import pl.norririo.framework.core_treespot_framework.router.click.ClickedInfo
import pl.norririo.framework.core_treespot_framework.router.click.PositionFinder
import pl.norririo.framework.core_treespot_framework.router.cloud.SimpleItemCloudView
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.getMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.getNavigationPoints
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseGlobalMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.router.Router

/**
 * T is the item type listed in clouds and passed to the trip selector, and P is the POI type given
 * to poiCreator. The back button is routed to clearSelectedTrip.
 */
abstract class AbstractGlobalMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>(), OnBackPressedListener {
	override fun onBackPressed() = clearSelectedTrip()

	/**
	 * Created on the first height-profile point, moved on later points and set back to null by
	 * clearHeightMarker.
	 */
	protected var heightMarker: Marker? = null
	/**
	 * Built on first access from mapView's cloud container, so mapView must exist by then;
	 * onViewCreated is the first place it is read.
	 */
	protected open val cloudView: BaseCloudView<T> by lazy { SimpleItemCloudView<T>(mapView.cloudContainer) }
	abstract val tripPanel: BaseTripDetailPanel?
	override val tripSelector: TripSelector<T, P> by lazy { BaseGlobalMapTripSelector<T, P>(this, compositeDisposable, tileController, viewModel, this, mapView, RouterStylist.TestStyling()) }
	abstract val poiCreator: PoiCreator<P>
	/**
	 * Uses activity!!, so reading it before the fragment is attached throws. The model is scoped
	 * to the activity, so fragments of the same activity share it.
	 */
	val filterViewModel by lazy { ViewModelProviders.of(activity!!).get(TreespotFilterViewModel::class.java) }
	private var allSegmentsOverlay: TileOverlay? = null
	/**
	 * Holds the map view that already has the tap handler, compared by identity in
	 * onSegmentsReady.
	 */
	private var routerClickMapView: ControlledMapView? = null
	/**
	 * The segments drawn last; updateCameraOnSegmentsDrawn moves the camera to these.
	 */
	var segments: List<RouteSegment> = listOf()
	fun setAllSegmentsOverlay(allSegmentsOverlay: TileOverlay?) {
		this.allSegmentsOverlay = allSegmentsOverlay
	}
	fun getAllSegmentsOverlay(): TileOverlay? {
		return allSegmentsOverlay
	}
	open fun customizeHeightMarker(options: MarkerOptions) = options

	/**
	 * Matches prepareGlobalRouter except that it waits for NAVIGATION_CREATED instead of CREATED.
	 * Both start observeClickedItems, so calling both subscribes to the list emitter twice.
	 */
	fun prepareNavigationGlobalRouter(
			rawSql: RawSql? = null,
			globalStylistCreator: (DrawIngredient) -> RouterStylist
	) {
		compositeDisposable += RouterStateGateway.routerState
				.observeOn(AndroidSchedulers.mainThread())
				.filter { it == RouterState.NAVIGATION_CREATED }
				.subscribe({
					// onRouterReady runs inside the router post and receives the router as it.
					BaseTreespotApplication.controlledRouter.post {
						onRouterReady(globalStylistCreator, rawSql, it)
					}
				}, Throwable::printStackTrace)
		observeClickedItems()
	}

	/**
	 * Reuses one marker instead of adding a new one per point, then recentres on the point at the
	 * current zoom.
	 */
	open fun onPointSelectedOnHeightProfile(routePoint: LatLngAlt) {
		mapView.runOnMap {
			if (heightMarker != null) {
				heightMarker!!.position = routePoint.toLatLng()
			} else {
				heightMarker = it.addMarker(customizeHeightMarker(MarkerOptions().position(routePoint.toLatLng())))
			}
			mapPositionUpdater.moveToPosition(routePoint.toLatLng(), true, it.zoom)
		}

	}

	fun clearHeightMarker() {
		if (heightMarker != null) {
			heightMarker!!.remove()
			heightMarker = null
		}
	}

	fun prepareGlobalRouter(
			rawSql: RawSql? = null,
			globalStylistCreator: (DrawIngredient) -> RouterStylist
	) {
		compositeDisposable += RouterStateGateway.routerState
				.observeOn(AndroidSchedulers.mainThread())
				.filter { it == RouterState.CREATED }
				.subscribe({
					BaseTreespotApplication.controlledRouter.post {
						onRouterReady(globalStylistCreator, rawSql, it)
					}
				}, Throwable::printStackTrace)
		observeClickedItems()
	}

	/**
	 * Starts the segment load first, then subscribes to the filterer's draw ingredients for the
	 * same router.
	 */
	open fun onRouterReady(defaultStylist: (DrawIngredient) -> RouterStylist, rawSql: RawSql?, router: Router) {
		loadSegments(router, rawSql)
		observeSegments(router, defaultStylist)
	}

	/**
	 * Each emitted ingredient becomes a stylist through defaultStylist and causes a full redraw.
	 * Errors are rethrown rather than handled.
	 */
	open fun observeSegments(router: Router, defaultStylist: (DrawIngredient) -> RouterStylist) {
		compositeDisposable += viewModel.segmentFilterer.drawIngredientEmitter
				.subscribe({
					onSegmentsReady(defaultStylist(it), it.segments, router)
				}, { throw it })
	}

	open fun onSegmentsReady(stylist: RouterStylist, segments: List<RouteSegment>, it: Router) {
		drawAllSegments(stylist, segments)
		// The click handler is registered once per map view, not each time segments are drawn.
		if (routerClickMapView !== mapView) {
			routerClickMapView = mapView
			prepareRouterClick()
		}
	}

	/**
	 * On each tap the previous cloud is removed and the list is marked InProgress before the
	 * search. Items are loaded only when PositionFinder returns at least one segment id for that
	 * tap and zoom.
	 */
	open fun prepareRouterClick() {
		BaseTreespotApplication.controlledRouter.post { router ->
			this.mapView.addOnMapClickAction({ map, latLng: LatLng ->
				mapView.removeLastCloud()
				viewModel.putListScreenModel(ListScreenModel.InProgress())
				val info = PositionFinder.findClickedSegment(latLng, router.allSegments, map.zoom)
				if (info.segmentIds.isNotEmpty()) {
					loadTripsForCloudByClickInfo(info)
				}
				false
			})
		}
	}

	/**
	 * Passes an identity mapper, so the loaded items reach listEmitter unchanged. Overriding this
	 * changes what the cloud receives.
	 */
	open fun loadTripsForCloudByClickInfo(clickedInfo: ClickedInfo) {
		viewModel.loadItemsByClickedSegment(clickedInfo) { it }
	}

	/**
	 * With no SQL every router segment is loaded; otherwise the filterer selects segments with the
	 * given query.
	 */
	open fun loadSegments(router: Router, rawSql: RawSql?) {
		if (rawSql == null) {
			viewModel.segmentFilterer.loadAll(router)
		} else {
			viewModel.segmentFilterer.filterAndFill(rawSql)
		}
	}

	/**
	 * For example, if the router holds A, B and C and segments is [B], then A and C are hidden and
	 * B is shown. The drawn list is stored and a tile provider is built from it with the stylist.
	 */
	open fun drawAllSegments(stylist: RouterStylist, segments: List<RouteSegment>) {
		// Only the given segments stay visible on the router
		BaseTreespotApplication.controlledRouter.post { router ->
			router.allSegments.minus(segments).forEach { it.hidden = true }
			segments.forEach { it.hidden = false }
		}
		this@AbstractGlobalMapFragment.segments = segments
		val tileProvider = RouterTileProvider(segments, stylist)
		updateCameraOnSegmentsDrawn(tileProvider)
	}

	/**
	 * The previous overlay is removed and its tile cache cleared before the new one is added, so
	 * this fragment keeps at most one segment overlay on the map.
	 */
	open fun updateCameraOnSegmentsDrawn(tileProvider: RouterTileProvider) {
		val options = TileOverlayOptions().tileProvider(tileProvider)

		mapView.runOnMap { map ->
			allSegmentsOverlay?.run {
				remove()
				clearTileCache()
			}
			setAllSegmentsOverlay(map.addTileOverlay(options))
			onMapContentReady()
			mapPositionUpdater.moveToSegments(segments, mapUpdateStrategy)
		}
	}

	/**
	 * Only Loaded models fill the cloud, and only after a tap has set lastClickedInfo. The
	 * InProgress model pushed by the tap handler is ignored here. The cloud is anchored at the
	 * closest point of the tapped segment.
	 */
	private fun observeClickedItems() {
		compositeDisposable += viewModel.listEmitter
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeBy(
						onError = { throw it },
						onNext = { model ->
							val lastClickedInfo = viewModel.lastClickedInfo
							if (model is ListScreenModel.Loaded<*> && lastClickedInfo != null) {
								println("Data arrived ${model.data}")
								cloudView.setItems(model.data as List<T>)
								mapView.showCloud(lastClickedInfo.closestPoint, cloudView)
							}
						}
				)
	}

	/**
	 * poiCreator is read and discarded, so its only effect is whatever its getter runs.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		poiCreator
		// After the open or close hook runs, the camera animates back to its last update.
		tripPanel?.stateChangeListener = { isOpen ->
			if (isOpen) {
				onPanelOpen()
			} else {
				onPanelClose()
			}
			mapPositionUpdater.moveToLastUpdate(true)
		}
		// Choosing an item in the cloud hands it to selectTrip.
		cloudView.onItemSelectedListener = object : AbsCloudView.OnItemSelectedListener<T> {
			override fun onItemSelected(cloud: AbsCloudView.Cloud<T>, item: T) {
				selectTrip(item)
			}
		}
	}

	open fun onPanelClose() {}

	open fun onPanelOpen() {}

	open fun selectTrip(item: T) {
		tripSelector.selectTrip(item)
	}

	/**
	 * The repository loads with the given builder, which defaults to PLACE items.
	 */
	fun loadPois(sqlBuilder: SqlBuilder = defaultPoiSqlBuilder) {
		viewModel.poiRepository.loadItems(sqlBuilder)
	}

	/**
	 * Raw SQL goes through the repository's relay instead of a builder.
	 */
	fun loadPois(rawSql: RawSql) {
		viewModel.poiRepository.sqlRelay.pushToRelay(rawSql)
	}

	open val defaultPoiSqlBuilder: ItemSqlBuilder =
		ItemSqlBuilder().withSimple().filterByType { FilterOption.EQ(it, CategoryType.PLACE) }

	/**
	 * Non-Loaded emissions are dropped and an equal list is skipped. For each new list the hook
	 * runs, markers are created and the camera moves to the POIs, then to the navigation points
	 * from arguments if they are present.
	 */
	fun observePois() {
		compositeDisposable += viewModel.poiEmitter.flatMap {
			if (it is ListScreenModel.Loaded<*>)
				Observable.just(it.data)
			else
				Observable.empty()
		}
				.distinctUntilChanged()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeBy(
						onError = { throw it },
						onNext = { it: List<*> ->
							onPoiLoaded(it as List<P>)
							createPois(it)

							val location = arguments?.getNavigationPoints()
							mapPositionUpdater.moveToPois(it)
							location?.let {
								mapPositionUpdater.moveToNavigationPoints(location)
							}
						}
				)

	}

	open fun onPoiLoaded(it: List<P>) {

	}

	/**
	 * Pushes the list as a Loaded model into the custom relay. A ClassCastException is printed and
	 * that list is not pushed.
	 */
	fun putPois(list: List<AbstractSimpleItem>) {
		try {
			viewModel.poiRepository.customListRelay.pushToRelay(ListScreenModel.Loaded(list.map { it as P }))
		} catch (ex: ClassCastException) {
			println("Wrong items")
		}
	}

	open fun createPois(data: List<P>) {
		poiCreator.items = data
	}

	/**
	 * Falls back to NONE when there are no arguments or they carry no strategy.
	 */
	fun setMapUpdateStrategy(arguments: Bundle?) {
		val updateStrategy = arguments?.getMapUpdateStrategy()
				?: listOf(MapUpdateStrategy.NONE)
		mapUpdateStrategy = updateStrategy
	}

	/**
	 * Every distinct dismissal emission closes the trip panel.
	 */
	fun observeOnDialogDissmiss() {
		compositeDisposable += filterViewModel.dismissedDialogSubject
				.distinctUntilChanged()
				.subscribeBy(
						onError = { throw it },
						onNext = {
							tripPanel?.publicClose()
						}
				)
	}

	/**
	 * Returns whether the trip selector handled the back press, and closes the panel only in that
	 * case.
	 */
	open fun clearSelectedTrip() = tripSelector.onBackPressed().also {
		if (it) tripPanel?.publicClose()
	}

	/**
	 * One database filterer receives every emitted filter set. The filtered builder is used only
	 * when it is an ItemSqlBuilder, and the strategy is set to animate to POIs before that load
	 * starts.
	 */
	fun loadAndObserveFilters(sqlBuilder: SqlBuilder) {
		val database = Filterer.OnDatabase(sqlBuilder)
		compositeDisposable += filterViewModel.filterSubject
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe {
					database.addFilters(it)
					database.getFilteredBuilder {
						if (this is ItemSqlBuilder) {
							mapUpdateStrategy = listOf(MapUpdateStrategy.POIS_ANIMATED)
							viewModel.poiRepository.loadItems(this)
						}
					}
				}

	}


}
