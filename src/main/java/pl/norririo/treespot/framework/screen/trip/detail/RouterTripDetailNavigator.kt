/*
 * Starts trip navigation for a trip detail screen in one of three modes, chosen by the navigation
 * type passed to navigateByType. In the on-trip mode, NavigationManager follows a route built from
 * the map segments' points and the user location, and its updates fill the navigation panel's text
 * views. The to-start modes wait for a successful user location, paired with either the last
 * loaded route segment or the loaded trip. They then open the in-app map activity or external
 * Google navigation. Every subscription goes into one CompositeDisposable, which dispose clears,
 * while stopNavigation hides the panel and stops the manager.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.extensions.getPosition
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.navigation.Navigation
import pl.norririo.framework.core_treespot_framework.router.navigation.Route
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TripNavigator
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putNavigationPoints
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.core_framework.router.navigation.NavigationManager
import pl.norririo.treespot.extensions_rx.onMainThread
import pl.norririo.treespot.extensions_rx.subscribeOrThrow
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity

/**
 * The location stream feeds all three modes; segmentEmitter is read only by the route-to-start
 * mode, and tripDetailViewModel only by the Google mode.
 */
class RouterTripDetailNavigator(
    private val context: Context,
    private val mainView: ViewGroup,
    private val tripDetailViewModel: AbstractTripDetailViewModel<*>,
    private val userLocationStream: Observable<LocationState>,
    private val segmentEmitter: Observable<out ListScreenModel<RouteSegment>>
) : Disposable, TripNavigator {
    /**
     * Holds the subscriptions made by navigateByType; dispose uses clear, so the container stays
     * usable and later calls can still add to it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * isNavigating and stopNavigation delegate to this manager, so they reflect only the on-trip
     * router mode.
     */
    private val navigationManager: NavigationManager = NavigationManager(context)

    /**
     * Each call adds new subscriptions without removing earlier ones; segments are used only by
     * ON_TRIP_BY_ROUTER, and types other than the three handled ones do nothing.
     */
    override fun navigateByType(navigationType: TripNavigationType, segments: List<MapSegment>) {
        // Last route segment of the first loaded list
        val routeSegmentStream = segmentEmitter
            .takeUntil { it is ListScreenModel.Loaded }
            .flatMap {
                // takeUntil passes on the Loaded item that ends it, so exactly the first Loaded
                // list reaches here; earlier non-Loaded states and an empty Loaded list emit
                // nothing, and the stream then completes without a segment.
                if (it is ListScreenModel.Loaded)
                    it.data.lastOrNull()?.let { routeSegment ->
                        Observable.just(routeSegment)
                    } ?: Observable.empty<RouteSegment>()
                else
                    Observable.empty<RouteSegment>()
            }

        // combineLatest emits only once both sources have emitted; if no segment ever arrives,
        // this stream never emits, and every later location is paired with the same segment.
        val segmentWithLocationEmitter = Observable.combineLatest(
            userLocationStream,
            routeSegmentStream,
            BiFunction<LocationState, RouteSegment, Pair<LocationState, RouteSegment>> { userLocation, routeSegment ->
                Pair(userLocation, routeSegment)
            }
        )

        when (navigationType) {
            TripNavigationType.ON_TRIP_BY_ROUTER -> {
                // The panel is shown before the first update arrives; stopNavigation is what hides
                // it again.
                mainView.findViewById<LinearLayout>(R.id.navigation_view).visibility = View.VISIBLE
                // The route is every segment's points flattened in list order, so segments
                // [[a,b],[c]] give the route a,b,c.
                navigationManager
                    .startNavigation(Navigation(Route(segments.flatMap { it.points })), userLocationStream)
                    .onMainThread()
                    .subscribeOrThrow {
                        // Runs on the main thread because of onMainThread, which the TextView
                        // writes need.
                        mainView.findViewById<TextView>(R.id.navigation_distance).text = it.currentDistance.toDistanceStringFormat()
                        // Shows the raw speed value with a unit suffix, so a speed of 12 reads "12
                        // km/h".
                        mainView.findViewById<TextView>(R.id.navigation_speed).text = it.currentSpeed.toString().plus(" km/h")
                        mainView.findViewById<TextView>(R.id.navigation_info).text = it.statusText
                    }
                    .addTo(compositeDisposable)
            }
            TripNavigationType.TO_START_BY_ROUTER -> {
                // The filter comes before take(1), so only the first pair with a successful
                // location opens the map, and pairs with other location states are skipped; an
                // error is rethrown from the error callback.
                compositeDisposable.add(segmentWithLocationEmitter.filter { it.first is LocationState.Success }.onMainThread().take(1).subscribe(
                    { (locationState, routeSegment) ->
                        if (locationState is LocationState.Success) {
                            context.startWithBundle(Bundle().apply {
                                putCategoryType(CategoryType.TRIP)
                                putMapUpdateStrategy(MapUpdateStrategy.NAVIGATION_POINTS)
                                // A segment without a start node (a GPX track's) falls back to its
                                // first point, one without points to 0,0 as the destination.
                                putNavigationPoints(Pair(locationState.location.getPosition(), (routeSegment.startNode?.position ?: routeSegment.points.firstOrNull())?.toLatLng() ?: LatLng(0.0, 0.0)))
                            }, GlobalMapActivity::class.java)
                        }
                    },
                    { throw it }
                ))
            }
            TripNavigationType.TO_START_BY_GOOGLE -> {
                println("To start by google")
                // Only successful responses pass, so loading or error states never start
                // navigation.
                val successItemEmitter = tripDetailViewModel.itemEmitter
                    .flatMap {
                        if (it is ResponseModel.Success) Observable.just(it.data) else Observable.empty<Trip>()
                    }
                // take(1) ends the stream after the first trip paired with a successful location;
                // pairs with other location states are skipped.
                val disposable = Observable.combineLatest(
                    successItemEmitter,
                    userLocationStream,
                    BiFunction<Trip, LocationState, Pair<Trip, LocationState>> { trip, userLocation ->
                        Pair(trip, userLocation)
                    }
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { it.second is LocationState.Success }
                    .take(1)
                    .subscribe { (trip, locationState) ->
                        if (locationState is LocationState.Success) {
                            // A trip without a position sends Google navigation to latitude 0,
                            // longitude 0.
                            val destination = trip.position ?: LatLng(0.0, 0.0)
                            context.startGoogleMapNavigation(
                                LatLng(locationState.location.latitude, locationState.location.longitude),
                                destination
                            )
                        }
                    }
                compositeDisposable.add(disposable)
            }
            else -> Unit
        }
    }

    /**
     * Reports only the router navigation state; the to-start modes leave it unchanged.
     */
    override fun isNavigating(): Boolean = navigationManager.isNavigating()

    /**
     * Hides the panel even when no on-trip navigation was started; subscriptions in
     * compositeDisposable stay active.
     */
    override fun stopNavigation() {
        mainView.findViewById<LinearLayout>(R.id.navigation_view).visibility = View.GONE
        navigationManager.stopNavigation()
    }

    /**
     * Stays false after dispose, because clear disposes the contained subscriptions but not the
     * container.
     */
    override fun isDisposed(): Boolean = compositeDisposable.isDisposed

    /**
     * Cancels every pending or running navigation subscription, including to-start modes still
     * waiting for a location.
     */
    override fun dispose() = compositeDisposable.clear()
}
