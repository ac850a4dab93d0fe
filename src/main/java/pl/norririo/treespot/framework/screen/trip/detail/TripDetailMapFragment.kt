/*
 * Sets up a trip-detail map screen on an abstract base class. It supplies the layouts, icons, a
 * POI list fragment, a navigation dialog and an info-window adapter. Its trip, item, map and
 * navigation view models come from the hosting activity, so every fragment of that activity gets
 * the same instances. When a trip loads, its multimedia goes into a photo gallery, and loaded
 * objects go into a POI pager. Many members are lazy and read activity, arguments, context or the
 * base's views, so they must not be read before the fragment is attached and its view exists.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.model.Marker

import io.reactivex.disposables.Disposable

import org.jetbrains.anko.dip

import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.framework.treespot_framework.mapHelpers.selectors.TripSelector
import pl.norririo.framework.treespot_framework.repository.param.IntParamRepository
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapViewModel
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

import library.admistad.pl.map_library.Clustering.AbstractClusterInfoAdapter
import library.admistad.pl.map_library.Clustering.IconStyle

class TripDetailMapFragment : AbstractTripDetailMapFragment<SimpleTrip, SimpleItem>() {

    override val showStartEndMarkers = true

    /**
     * Returns false for every item, so a marker click is never reported as consumed.
     */
    override val onMarkerClick: ((SimpleItem) -> Boolean) = { false }

    /**
     * Only the clicked item's id goes into the bundle that starts ItemDetailActivity.
     */
    override val onInfoWindowClick: ((Marker, SimpleItem) -> Unit) = { _, item ->
        context.startWithBundle(Bundle().putItemId(item.id), ItemDetailActivity::class.java)
    }

    override val poiFragment: AbstractItemListFragment<SimpleItem> = PoiFragment()

    override val itemDetailActivityClass: Class<*> = ItemDetailActivity::class.java

    /**
     * Lazy because the adapter needs context, which is null until the fragment is attached.
     */
    override val infoWindowAdapter: AbstractClusterInfoAdapter<SimpleItem> by lazy {
        SimpleItemInfoWindowAdapter(context)
    }

    override val baseMapLayoutId = R.layout.base_trip_map_layout

    override val layoutId = R.layout.fragment_trip_detail_map

    override val menuRadius: Int
        get() = 65

    /**
     * activity!! throws if this is first read while the fragment is detached.
     */
    override val tripViewModel by lazy {
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    override val itemViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override fun onTripLoaded(trip: Trip) {
        super.onTripLoaded(trip)
        withPhotoGallery(trip.multimediaList)
    }

    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    override val navigationDialogViewModel by lazy {
        ViewModelProviders.of(activity!!).get(BaseNavigationDialogViewModel::class.java)
    }

    override val fullScreenDrawableId: Int = R.drawable.map_full_screen_true_icon

    override val partialScreenDrawableId: Int = R.drawable.map_full_screen_false_icon

    override val navigationDialog: BaseNavigationDialog = NavigationDialog()

    /**
     * onViewCreated casts this navigator to Disposable and adds it to compositeDisposable, so
     * RouterTripDetailNavigator must keep implementing Disposable or that cast fails.
     */
    override val tripDetailNavigator by lazy {
        val rootView = coreInflater.mainView as ViewGroup
        RouterTripDetailNavigator(context, rootView, tripViewModel, observeUserLocation(), viewModel.segmentEmitter)
    }

    override val tripSelector: TripSelector<SimpleTrip, SimpleItem> by lazy {
        val styleParams = mutableMapOf<Int, IntArray>()
        // Loads the param with id 1 for this trip's item id and blocks the calling thread until it
        // arrives. The result's value is the param_id of an entry in ColorParamMemory.params; with
        // no such entry the trip keeps the stylist's colour for segments without a param.
        val feelingsIds = IntParamRepository(arguments!!.itemId).loadParam(1).blockingGet()
        // Example: if the loaded value is 3 and ColorParamMemory.params has an entry with param_id
        // 3 and values [a, b], styleParams ends up holding the trip's item id mapped to [a].
        ColorParamMemory.params.find { it.param_id == feelingsIds.value }?.let {
            styleParams[arguments!!.itemId] = intArrayOf(it.values.first())
        }
        BaseDetailMapTripSelector(this, tileController, viewModel, this, mapView, RouterStylist.ParamStyling(styleParams))
    }


    /**
     * Changes the given builder in place and returns that same instance, with a gold_drop fill and
     * a black stroke for cluster icons.
     */
    override fun configureIconStyle(iconStyle: IconStyle.Builder): IconStyle.Builder {
        iconStyle.setClusterBackgroundColor(ContextCompat.getColor(context, R.color.gold_drop))
        iconStyle.setClusterStrokeColor(Color.BLACK)
        return iconStyle
    }

    /**
     * The sqlBuilder is ignored, and every loaded object goes to the POI pager.
     */
    override fun onObjectsLoad(objects: List<SimpleItem>, sqlBuilder: ItemSqlBuilder) {
        withPoiPager(objects)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so the navigator is built and registered only once the
        // base view setup is done.
        compositeDisposable.add(tripDetailNavigator as Disposable)

        // These string ids are the keys looked up in subActionButtons just below, so both places
        // must use the same spellings.
        tripMenuCreator.createSubActionButton(R.drawable.ic_photo_menu, "PHOTO_BUTTON")
        tripMenuCreator.createSubActionButton(R.drawable.ic_menu_location, "POI_BUTTON")
        // a word over each button's placeholder icon (the icon stays the button's first child, which setActive tints)
        mapOf("PHOTO_BUTTON" to R.string.photos_label, "POI_BUTTON" to R.string.places).forEach { (id, word) ->
            tripMenuCreator.subActionButtons[id]?.addView(TextView(context).apply {
                // textSize is in sp, and the MATCH_PARENT params make the centred label fill its
                // button frame.
                setText(word); textSize = 10f; gravity = Gravity.CENTER
                setTextColor(Color.WHITE); setShadowLayer(3f, 0f, 0f, Color.BLACK)
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Builds the menu with the 65 radius from menuRadius, anchored on the trip menu button.
        tripMenuCreator.createMenu(menuRadius, requireView().findViewById<ImageButton>(R.id.trip_menu_button))
    }

    override fun onCompassVisiblityChanged(compassVisible: Boolean) {

        // Example: with a visible compass on a density-3 screen, dip(50f) gives 150 px, so both
        // button frames slide 150 px down; when the compass is hidden they return to 0. The
        // overshoot interpolator carries them slightly past the target before they settle.
        val translationY = if (compassVisible) {
            requireActivity().dip(50f).toFloat()
        } else {
            requireActivity().dip(0f).toFloat()
        }

        // each button moves with the frame that holds its label
        (requireView().findViewById<ImageButton>(R.id.map_layer_button).parent as View).animate()
            .translationY(translationY)
            .setInterpolator(OvershootInterpolator())
            .start()

        (requireView().findViewById<ImageButton>(R.id.navigation_button).parent as View).animate()
            .translationY(translationY)
            .setInterpolator(OvershootInterpolator())
            .start()

    }
}
