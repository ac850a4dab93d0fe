/*
 * Builds a trip-detail map screen on top of the router map fragment: it draws the selected trip's
 * segments with optional start and end markers, shows the trip's connected places as clustered POI
 * markers, and wires a circular trip menu to a POI pager, a height profile and a photo gallery.
 * Data flows from tripViewModel.itemEmitter (a loaded trip) into loadConnectedItems, then through
 * itemViewModel into showMarkers, which ends with onMarkersLoaded and onMapContentReady.
 * Full-screen state lives in tripViewModel.fullScreenRelay and drives the full-screen button, the
 * menu and the panels. The bottom sliding panel's offset and height set the map's bottom padding,
 * and the back key closes an open panel before it stops navigation.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiPredicate
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.HeightProfile.ChartLatLngAlt
import library.admistad.pl.map_library.Poi.PoiCreator

import org.jetbrains.anko.dip

import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.extensions.toLatLng
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.router.NewRouterInitializationService
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.framework.treespot_framework.view.closable.ManageableHeightProfile
import pl.norririo.framework.treespot_framework.view.closable.ManageableListPager
import pl.norririo.framework.treespot_framework.view.closable.ManageableView
import pl.norririo.library.state.ResponseModel

/**
 * Subclasses supply the view models, adapters, navigator and click handlers; this class only
 * combines them into screen behaviour, and P is the type of the places shown as POI markers.
 */
abstract class AbstractTripDetailMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractRouterMapFragment<T, P>() {

    abstract val infoWindowAdapter: AbstractClusterInfoAdapter<P>

    abstract val tripDetailNavigator: TripNavigator

    /**
     * When true, onSelectedTripSegmentsLoaded adds tinted start and end markers at the first point
     * of the first segment and the last point of the last segment.
     */
    abstract val showStartEndMarkers: Boolean
        get

    abstract val itemViewModel: AbstractItemListViewModel<P>

    abstract val poiFragment: AbstractItemListFragment<P>

    abstract val onMarkerClick: (P) -> Boolean

    abstract val onInfoWindowClick: (Marker, P) -> Unit

    abstract val itemDetailActivityClass: Class<*>

    abstract val navigationDialogViewModel: BaseNavigationDialogViewModel

    abstract val tripViewModel: AbstractTripDetailViewModel<P>

    open val partialScreenDrawableId: Int = 0
        get() = field
    open val fullScreenDrawableId: Int = 0
        get() = field


    /**
     * Created lazily by the first showMarkers call and reused by later calls, which clear its
     * renderer before they replace its items.
     */
    var poiCreator: PoiCreator<P>? = null

    /**
     * Created on first access, in practice by showMarkers, which sets a fresh IconStyle on it
     * before every marker load.
     */
    protected open val iconGenerator: DefaultCachedIconGenerator<P> by lazy {
        TreespotIconGenerator<P>(context)
    }

    /**
     * Hook that lets subclasses change the marker icon style; showMarkers passes in a new builder
     * each time and builds whatever is returned.
     */
    open fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder {
        return iconStyle
    }

    /**
     * Maps a trip id to the SQL builder for the places connected to that trip, with the sound
     * filter added.
     */
    protected open val placesOnTripSqlBuilder: (Int) -> ItemSqlBuilder = {
        ConnectedItem.PlacesOnTrip().getSqlBuilder(it)
                .withHasSound()
    }

    open val menuRadius: Int = 80

    /**
     * Navigation
     */

    open val navigationDialog = BaseNavigationDialog()

    /**
     * Null until the trip segments have loaded, so a navigation type picked earlier is dropped by
     * the safe call in onNavigationTypeChanged.
     */
    private var onNavigationTypePicked: ((TripNavigationType) -> Unit)? = null

    open fun onNavigationTypeChanged(navigationType: TripNavigationType) {
        onNavigationTypePicked?.invoke(navigationType)
    }

    /**
     * Multimedia
     */

    open val onGalleryClick: ((List<Multimedia>, Int) -> Unit) = { view, index ->
        val bundle = Bundle().apply {
            // Only photos with the normal role reach the gallery; other multimedia is dropped
            // before the ids are put into the bundle.
            putIds(view.filter { it.isPhoto() && it.isNormalRole() }.map { it.id })
            putIndex(index)
        }
        context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
    }

    /**
     * TripView
     */

    protected var currentOpenView: ManageableView? = null

    /**
     * Lazy, so the menu creator is built with the fragment's context on first use by the with*
     * builders or the full-screen subscriptions.
     */
    protected open val tripMenuCreator by lazy {
        TripMenuCreator(context)
    }

    /**
     *  Full screen
     */

    protected val fullScreenButton: ImageButton? by lazy {
        // Resolved once on first access; if the view is not created yet, or the id is missing or
        // not an ImageButton, the value stays null for good.
        view?.findViewById(R.id.full_screen_button) as? ImageButton
    }

    protected val navigationButton: ImageButton? by lazy {
        view?.findViewById(R.id.navigation_button) as? ImageButton
    }

    open fun onObjectsLoad(objects: List<P>, sqlBuilder: ItemSqlBuilder) {

    }

    open fun onTripLoaded(trip: Trip) {

    }

    /**
     * Starts the shared router through the initialization service only when it is not running, so
     * the map segments it provides can load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!BaseTreespotApplication.controlledRouter.isAlive()) {
            NewRouterInitializationService.defaultStart()
        }
    }

    /**
     * The navigation callback captures this exact segment list, so a later navigation uses the
     * segments from the most recent load.
     */
    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        onNavigationTypePicked = { navigationType ->
            tripMenuCreator.menu?.close(false)
            tripDetailNavigator.navigateByType(navigationType, segments)
        }

        // Both markers are added only for a non-empty list; with one segment both come from that
        // same segment.
        if (showStartEndMarkers && segments.isNotEmpty()) {
            //Show start and end markers
            mapView.runOnMap {
                //Add start marker
                val firstMarkerOptions = MarkerOptions().apply {
                    position(segments.first().firstPoint.toLatLng())
                    icon(BitmapDescriptorFactory.fromBitmap(createMarker(true, R.drawable.marker_start)))
                    // Anchor (0.5, 0.5) centres the icon on the point instead of setting its
                    // bottom edge there.
                    anchor(0.5f, 0.5f)
                }
                it.addMarker(firstMarkerOptions)

                //Add end marker
                val lastMarkerOptions = MarkerOptions().apply {
                    position(segments.last().lastPoint.toLatLng())
                    icon(BitmapDescriptorFactory.fromBitmap(createMarker(false, R.drawable.marker_end)))
                    anchor(0.5f, 0.5f)
                }
                it.addMarker(lastMarkerOptions)
            }
        }

    }

    /**
     * Keeps the map's bottom padding equal to the visible part of the sliding panel so the map
     * content stays above it.
     */
    open fun prepareMapBottomPadding(view: View) {
        var currentAnimationOffset = 0f
        // combineLatest emits only after both subjects have a value, then again whenever either
        // changes.
        Observables.combineLatest(tripViewModel.panelOffsetSubject, tripViewModel.panelHeightSubject)
                .map { (offset, height) ->
                    if (offset > 0.8) Pair(0.8f, height) else Pair(offset, height)
                }
                .distinctUntilChanged(BiPredicate { _, (newOffset, _) ->
                    !((currentAnimationOffset - newOffset) > 0.07) && !((currentAnimationOffset - newOffset) < -0.07)
                })
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (offset, panelHeight) ->
                    val actualPadding = offset * panelHeight
                    // Example: offset 0.8 (the clamp) and panel height 500 give 400 px of bottom
                    // padding; the stored offset becomes the reference for the next threshold
                    // check.
                    currentAnimationOffset = offset
                    println("Offset ${offset} height $panelHeight")
                    mapView.mapPaddingBottom = actualPadding.toInt()
                    // Moves the camera to the last known update again so the new padding takes
                    // effect on the visible area.
                    mapPositionUpdater.moveToLastUpdate(true)
                }.addTo(compositeDisposable)
    }

    /**
     * Returns the marker drawable as one solid silhouette in the selected trip colour; for the
     * start marker the mask bitmap is also drawn underneath.
     */
    private fun createMarker(isFirst: Boolean, res: Int): Bitmap {
        fun painter(tripColor: Int): Paint {
            return Paint().apply {
                // SRC_IN with a colour filter keeps the source bitmap's alpha and replaces its
                // colour, so every opaque pixel takes the trip colour.
                colorFilter = PorterDuffColorFilter(tripColor, PorterDuff.Mode.SRC_IN)
            }
        }

        val markerBackground = BitmapFactory.decodeResource(context.getResources(), res)
        // Two mutable ARGB_8888 copies are needed: markerBitmap is the canvas target that gets
        // returned, while tintSource is drawn onto it unchanged as the tinted source.
        val markerBitmap = markerBackground.copy(Bitmap.Config.ARGB_8888, true)
        val tintSource = markerBackground.copy(Bitmap.Config.ARGB_8888, true)
        val mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_start_mask)

        val canvas = Canvas(markerBitmap)

        if (isFirst) {
            // All bitmaps are drawn at the origin, so the mask is assumed to be the same size as
            // the marker drawable.
            canvas.drawBitmap(mask, 0f, 0f, null) // Draw mask first, if applicable
        }
        canvas.drawBitmap(tintSource, 0f, 0f, painter(BaseTreespotApplication.settings.databaseSettings.routerSettings.selectedTripColor))

        return markerBitmap
    }

    /**
     * Builds the POI list panel and connects it to the menu's POI button, which stays inactive
     * when there are no places.
     */
    open fun withPoiPager(data: List<P>, params: ViewGroup.LayoutParams? = null): ManageableListPager {
        val hasItems = data.isNotEmpty()
        val pager = ManageableListPager.createDefault(
                context = context,
                viewGroup = view as ViewGroup,
                params = params,
                fullScreenEmitter = tripViewModel.fullScreenRelay.observable.map { it.isOpen() },
                stateChangeListener = { tripMenuCreator.menu?.open(false) }
        )
        tripMenuCreator.setClickListener("POI_BUTTON") {
            // Recording the pager as the current view lets onBackPressed close it before doing
            // anything else.
            currentOpenView = pager
            pager.internalOpen()
            tripMenuCreator.menu?.close(true)
        }
        tripMenuCreator.setActive("POI_BUTTON", hasItems)
        if (hasItems) {
            // The list fragment is attached only when there is data; an empty pager never gets a
            // fragment.
            pager.setFragment(poiFragment, childFragmentManager)
        }
        return pager
    }

    /**
     * The gallery always opens at index 0, and the photo button is active only for a non-empty
     * list.
     */
    open fun withPhotoGallery(multimediaList: List<Multimedia>) {
        val hasMultimedia = multimediaList.isNotEmpty()
        tripMenuCreator.setClickListener("PHOTO_BUTTON") {
            onGalleryClick(multimediaList, 0)
        }
        tripMenuCreator.setActive("PHOTO_BUTTON", hasMultimedia)
    }

    /**
     * Builds the height-profile panel from the route points and links it to the chart menu button.
     */
    open fun withHeightProfile(points: List<RoutePoint>, params: ViewGroup.LayoutParams? = null): ManageableHeightProfile {
        // A route whose altitudes are all exactly 0.0 counts as having no height data, so the
        // chart button is disabled but the chart is still filled.
        val hasHeight = points.any { it.altitude != 0.0 }
        val heightProfile = ManageableHeightProfile.createDefault(
                context = context,
                viewGroup = view as ViewGroup,
                stateChangeListener = { tripMenuCreator.menu?.open(false) },
                fullScreenEmitter = tripViewModel.fullScreenRelay.observable.map { it.isOpen() },
                params = params
        )
        heightProfile.heightProfile.setChartData(
                ArrayList(points.map { point ->
                    ChartLatLngAlt(
                            point.latitude,
                            point.longitude,
                            point.altitude
                    )
                })
        )
        tripMenuCreator.setClickListener("CHART_BUTTON") {
            currentOpenView = heightProfile
            heightProfile.internalOpen()
            tripMenuCreator.menu?.close(true)
        }
        tripMenuCreator.setActive("CHART_BUTTON", hasHeight)
        return heightProfile
    }

    override fun setDefaultMapPaddings(mapView: ControlledMapView) {
        super.setDefaultMapPaddings(mapView)
        // dip converts density-independent pixels to screen pixels, so the top and right paddings
        // stay the same physical size on every screen.
        mapView.mapPaddingTop = requireActivity().dip(8)
        mapView.mapPaddingRight = requireActivity().dip(18)
    }

    /**
     * Bottom padding is set up here and not in onViewCreated, because it needs the view after it
     * has been measured.
     */
    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        prepareMapBottomPadding(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shared upstream for the two subscriptions below; distinctUntilChanged skips repeats of
        // the same state.
        val fullScreenStateRelay = tripViewModel.fullScreenRelay.observable
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())

        fullScreenStateRelay
                .subscribeBy(
                        onError = { throw it },
                        onNext = { state ->
                            setFullScreen(state.isOpen())
                            fullScreenButton?.setOnClickListener {
                                // The click listener is replaced on each state change, so a click
                                // always pushes the reverse of the latest state.
                                tripViewModel.fullScreenRelay.pushToRelay(
                                        state.reverse()
                                )
                            }
                        }
                )
                .addTo(compositeDisposable)

        fullScreenStateRelay
                .subscribeBy(
                        onError = { throw it },
                        onNext = { state ->
                            tripMenuCreator.menu?.let { menu ->
                                if (state == FullScreenState.OPEN_NORMAL) {
                                    // The menu is shown only in the OPEN_NORMAL state and closed
                                    // with animation in every other state.
                                    if (!menu.isOpen) menu.open(true)
                                } else {
                                    menu.close(true)
                                }
                            }
                        }
                ).addTo(compositeDisposable)

        tripViewModel.itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { model ->
                    if (model is ResponseModel.Success) {
                        // The subclass hook runs before the connected places are requested, so
                        // subclasses see the trip first.
                        onTripLoaded(model.data)
                        loadConnectedItems(model.data.id)
                    }
                }
                .addTo(compositeDisposable)

        navigationButton?.setOnClickListener {
            navigationDialog.show(childFragmentManager, "TAG")
        }

        // Errors on the navigation stream are printed and end this subscription, so later picks
        // would not arrive.
        navigationDialogViewModel.navigationRelay.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ navigationType -> onNavigationTypeChanged(navigationType) }
                ) { it.printStackTrace() }
                .addTo(compositeDisposable)
    }

    /**
     * Loads the trip's places and either shows them or, when the list is empty, still calls
     * onMarkersLoaded so the map becomes ready.
     */
    private fun loadConnectedItems(id: Int) {
        itemViewModel.loadItems(placesOnTripSqlBuilder(id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ListScreenModel.Loaded) {
                        // A new builder is created here for the hook, equal in construction to the
                        // one used for the query.
                        onObjectsLoad(it.data, placesOnTripSqlBuilder(id))
                        if (it.data.isNotEmpty()) showMarkers(it.data)
                        else onMarkersLoaded()
                    }
                }
                .addTo(compositeDisposable)
    }

    /**
     * Sets the icon style, clears any previous clusters, creates the POI creator on first use,
     * then hands it the items.
     */
    private fun showMarkers(items: List<P>) {
        val style = configureIconStyle(IconStyle.Builder(context))
        iconGenerator.setIconStyle(style.build())
        poiCreator?.runOnClusterManager { it.mRenderer?.clear() }
        if (poiCreator == null) {
            poiCreator = PoiCreator(
                    mapView,
                    context,
                    infoWindowAdapter,
                    4,
                    onClusterItemClickListener = { item ->
                        tripViewModel.publishClickedMarkerItem(item)
                        onMarkerClick(item)
                    },
                    onMarkerClickListener = { _ -> true },
                    onInfoWindowClickListener = { item, marker -> onInfoWindowClick(marker, item) },
                    iconGenerator = iconGenerator
            )
        }

        poiCreator?.items = items
        onMarkersLoaded()
    }

    fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen && fullScreenDrawableId != 0) {
            fullScreenButton?.setImageResource(partialScreenDrawableId)
        } else if (!fullScreen && partialScreenDrawableId != 0) {
            fullScreenButton?.setImageResource(fullScreenDrawableId)
        }
    }


    /**
     * Default hook that marks the map content as ready; overrides should call it or the ready
     * signal is not sent.
     */
    open fun onMarkersLoaded() {
        onMapContentReady()
    }

    /**
     * Back handling goes in order: close an open panel, then stop an active navigation, and only
     * otherwise return false to let the host handle the key.
     */
    override fun onBackPressed(): Boolean {
        return if (currentOpenView?.isOpen() == true) {
            currentOpenView?.publicClose()
            true
        } else if (tripDetailNavigator.isNavigating()) {
            tripDetailNavigator.stopNavigation()
            true
        } else false
    }
}
