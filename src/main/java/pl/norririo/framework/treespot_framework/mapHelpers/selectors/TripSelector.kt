/*
 * Keeps one trip selected on a map and draws its route segments as a tile overlay under a single
 * fixed key. A trip can be selected by id, by pushing it into the view model's trip detail stream,
 * or directly with its segments from a loader that runs on an io thread. When startObserving is
 * active, a Success from the detail stream clears the old selection, records the trip id and
 * requests segments, and a Loaded segment list then builds the overlay. Unselecting, including on
 * back press, resets the id, and ON_DESTROY of the owner disposes all subscriptions.
 */
package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.mapHelpers.TileController
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.extensions_rx.onMainThread
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

open class TripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
        private val viewModel: AbstractMapViewModel<T, P>,
        lifecycleOwner: LifecycleOwner,
        private val tileController: TileController,
        private val mapView: ControlledMapView,
        var routerStylist: RouterStylist
) : LifecycleObserver, OnBackPressedListener {

    /**
     * Each disposable holds at most one live subscription; the code that starts a new one first
     * disposes the old, so repeated calls never stack subscribers.
     */
    private var tripDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null
    private var loaderDisposable: Disposable? = null

    /**
     * 0 means no trip is selected; unselectLastTrip resets it to this value.
     */
    var selectedTripId = 0

    init {
        // This registration is what makes release run when the owner reaches ON_DESTROY.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Must be called before the view model streams can drive selection; calling it again replaces
     * both subscriptions.
     */
    fun startObserving() {
        observeTripDetail()
        observeTripSegments()
    }

    fun selectWithLoader(loader: TripSelectorLoader<T>) {
        loaderDisposable?.dispose()
        loaderDisposable = Single
                .fromCallable {
                    // Segments load first and the trip second; the pair (segments, trip) is then
                    // passed to selectTrip(trip, segments) on the main thread.
                    loader.loadSegments() to loader.loadTrip()
                }
                .subscribeOn(Schedulers.io())
                .onMainThread()
                .subscribeOrThrow { selectTrip(it.second, it.first) }
    }

    open fun unselectLastTrip(): Boolean {
        viewModel.tripDetailSubject.onNext(ResponseModel.InProgress())
        mapView.removeLastCloud()
        selectedTripId = 0
        // The result is whatever removeTile reports, and onBackPressed passes it on, so whether a
        // back press counts as handled depends on it.
        return removeSelectedTile()
    }

    private fun removeSelectedTile(): Boolean {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        return tileController.removeTile(SELECTED_TILE)
    }

    private fun observeTripDetail() {
        tripDisposable?.dispose()
        tripDisposable = viewModel.tripDetailRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ResponseModel.Success<*>) {
                        // Only Success emissions act; the payload is treated as T, drawn as the
                        // new selection, and its segments are requested by id.
                        val trip = it.data as T
                        onSelectedTripLoaded(trip)
                        loadSegmentsByTripId(trip.id)
                    }
                }
    }

    private fun observeTripSegments() {
        segmentDisposable?.dispose()
        segmentDisposable = viewModel.segmentEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOrThrow {
                    // Only Loaded lists draw an overlay; InProgress and other states leave the
                    // current tile alone.
                    if (it is ListScreenModel.Loaded<RouteSegment>) {
                        onSelectedTripSegmentsLoaded(it.data)
                    }
                }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        tripDisposable?.dispose()
        segmentDisposable?.dispose()
        loaderDisposable?.dispose()
    }

    override fun onBackPressed(): Boolean {
        return unselectLastTrip()
    }

    private fun loadSegmentsByTripId(itemId: Int) {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        viewModel.loadSegmentsByTripId(itemId)
    }

    /**
     * The old overlay is cleared before the new id is stored, so at most one selection shows;
     * overrides should keep this order.
     */
    protected open fun onSelectedTripLoaded(trip: T) {
        mapView.removeLastCloud()
        removeSelectedTile()
        selectedTripId = trip.id
    }

    protected open fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        // The stylist is read at build time, so reassigning routerStylist affects only overlays
        // built afterwards.
        val tileProvider = RouterTileProvider(segments, routerStylist)
        val tileOverlayOptions = TileOverlayOptions().tileProvider(tileProvider)
        tileController.addTile(tileOverlayOptions, SELECTED_TILE)
    }

    open fun selectTrip(id: Int) {
        // Selection completes only if the load result reaches the stream observed in
        // observeTripDetail.
        viewModel.putListScreenModel(ListScreenModel.InProgress())
        viewModel.loadTripById(id)
    }

    open fun selectTrip(trip: T) {
        viewModel.tripDetailSubject.onNext(ResponseModel.Success(trip))
    }

    open fun selectTrip(trip: T, segments: List<MapSegment>) {
        // Skips the view model streams and any segment fetch: the given segments are drawn as they
        // are.
        onSelectedTripLoaded(trip)
        onSelectedTripSegmentsLoaded(segments)
    }

    companion object {
        /**
         * Shared key that lets removeSelectedTile remove exactly the overlay added in
         * onSelectedTripSegmentsLoaded.
         */
        private const val SELECTED_TILE = "SELECTED"
    }
}
