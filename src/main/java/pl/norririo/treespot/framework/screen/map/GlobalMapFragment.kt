/*
 * Shows a map of SimpleItem points and trip route segments by filling in the hooks of
 * AbstractGlobalMapFragment. It supplies the layouts, an activity-scoped view model, a POI creator
 * whose info-window click opens the item detail screen, and a trip panel built on a lazily
 * inflated pager view that onViewCreated attaches to the fragment's root. When POIs load, the
 * navigate button is wired to the first item and the map is reported ready. Segment colours are
 * looked up on a computation thread from each segment's int param, then handed to onSegmentsReady
 * on the main thread.
 */
package pl.norririo.treespot.framework.screen.map

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import java.util.concurrent.ConcurrentHashMap

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import library.admistad.pl.map_library.Clustering.IconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.router.style.DrawIngredient
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.treespot_database.colorParams.ColorParamMemory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.TreespotIconGenerator
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.param.IntParam
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.repository.param.IntParamRepository
import pl.norririo.treespot.core_framework.router.Router
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.trip.detail.SimpleItemInfoWindowAdapter

class GlobalMapFragment : AbstractGlobalMapFragment<SimpleTrip, SimpleItem>() {

    override val layoutId: Int = R.layout.fragment_map

    override val baseMapLayoutId: Int = R.layout.base_map_layout

    /**
     * Inflated with a null parent on first access and kept for the fragment's lifetime, so
     * tripPanel and onViewCreated work on the same view instance even across view recreation.
     */
    val pagerView: View by lazy {
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.managable_item_pager_view_layout, null)
    }

    override val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        // Scoped to the activity, so every fragment of that activity that asks for
        // GlobalMapViewModel gets the same instance, and it outlives this fragment's view.
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    override val poiCreator: PoiCreator<SimpleItem> by lazy {
        // An info-window click puts the item's id into a Bundle and starts ItemDetailActivity with
        // it.
        PoiCreator(
            mapView, requireContext(), SimpleItemInfoWindowAdapter(requireContext()), 4,
            onInfoWindowClickListener = { item, marker ->
                val bundle = Bundle().putItemId(item.id)
                requireContext().startWithBundle(bundle, ItemDetailActivity::class.java)
            },
            onMarkerClickListener = { true },
            iconGenerator = createIconGenerator()
        )
    }

    /**
     * Built on pagerView, so the panel's content appears wherever onViewCreated places that view.
     */
    override val tripPanel: BaseTripDetailPanel by lazy {
        TripPanel(childFragmentManager, pagerView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (pagerView.parent as? ViewGroup)?.removeView(pagerView)
        (view as ViewGroup).addView(pagerView)
        viewModel.publishTitle(getString(R.string.map))
    }

    override fun onPoiLoaded(items: List<SimpleItem>) {
        super.onPoiLoaded(items)
        if (items.isNotEmpty()) {
            // The listener is set only when the list has items. It keeps a reference to this list
            // and always navigates to its first item, even if later loads set a new listener.
            requireView().findViewById<Button>(R.id.navigate_button).setOnClickListener {
                val item = items[0]
                requireContext().startGoogleMapNavigation(item.position!!)
            }

        }
        // Called whether or not any items arrived.
        onMapContentReady()
    }

    override fun observeSegments(
        router: Router,
        defaultStylist: (DrawIngredient) -> RouterStylist
    ) {

        // Filled on the computation thread and read on the main thread, hence the concurrent map.
        // It is shared by every emission, so colours from earlier ingredients stay in it and a
        // segment id that appears again is overwritten.
        val id_color_map: MutableMap<Int, IntArray> = ConcurrentHashMap()

        compositeDisposable.add(
            viewModel.segmentFilterer.drawIngredientEmitter
                .observeOn(Schedulers.computation())
                .map { ingredient ->

                    // Each segment is drawn with the first color of its color param
                    ingredient.segments.forEach { segment ->
                        val paramRepository = IntParamRepository(itemId = segment.id)
                        // Blocks once per segment until the param loads, which is why this step
                        // runs on Schedulers.computation() and not on the main thread.
                        val intParam = paramRepository.loadParam(1).blockingGet() as IntParam
                        // A segment whose param value is no entry's param_id in ColorParamMemory.params
                        // gets no colour here. Throws if that entry's values are empty. Only the
                        // first color is kept, as a one-element array.
                        ColorParamMemory.params.find { it.param_id == intParam.value }?.let {
                            id_color_map[segment.id] = intArrayOf(it.values.first())
                        }
                    }
                    // The ingredient passes through unchanged. This step only fills id_color_map
                    // as a side effect.
                    return@map ingredient
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ingredient ->
                    onSegmentsReady(
                        RouterStylist.ParamStyling(id_color_map),
                        ingredient.segments,
                        router
                    )
                }, { throw it })
        )
    }

    /**
     * Cluster icons get the app's colorAccent as background and a black stroke.
     */
    private fun createIconGenerator(): IconGenerator<SimpleItem> {
        val generator = TreespotIconGenerator<SimpleItem>(requireContext())
        val builder = IconStyle.Builder(requireContext())
        builder.setClusterBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        builder.setClusterStrokeColor(Color.BLACK)
        generator.setIconStyle(builder.build())
        return generator
    }
}
