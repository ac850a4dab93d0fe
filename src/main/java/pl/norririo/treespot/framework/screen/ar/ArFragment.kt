/*
 * Loads items filtered to type PLACE from the repository. Once the list arrives on the main
 * thread, it builds an AugmentedRealityFragment from them and puts it in the fragment container.
 * Each item becomes a POI, each marker is drawn from an inflated info window, and a tap opens that
 * item's detail screen. The subscription is kept in a field so onDestroyView can dispose of it.
 */
package pl.norririo.treespot.framework.screen.ar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.types.ItemType
import pl.norririo.framework.treespot_framework.converters.ItemConverter
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.augmented_reality_library.POI
import pl.norririo.library.augmented_reality_library.fragment.AugmentedRealityFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity

class ArFragment : ArgumentProcessorFragment() {

    override val layoutId = R.layout.fragment_ar

    /**
     * Holds the pending load subscription. It is set in onViewCreated and cleared in
     * onDestroyView, so it is null whenever no view exists.
     */
    private var itemsDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filter = ItemSqlBuilder()
            .withSimple()
            .withDesc()
            .filterByType { FilterOption.EQ(it, ItemType.PLACE) }

        itemsDisposable = ItemRepository(ItemConverter()).loadItems(filter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                val augmentedRealityFragment = AugmentedRealityFragment()
                augmentedRealityFragment.setPOIs(items.map { POI(it.name, it.description, it.latitude, it.longitude, it.id) })
                // This is a lambda with the POI as receiver, hence val poi = this. Each call
                // inflates a fresh info window with no parent and fills in the name and the
                // formatted distance from the user.
                augmentedRealityFragment.setMarkerView = { val poi = this
                    @SuppressLint("InflateParams")
                    val markerView = LayoutInflater.from(context).inflate(R.layout.ar_info_window, null)
                    markerView.findViewById<TextView>(R.id.place_name).text = poi.name
                    markerView.findViewById<TextView>(R.id.distance).text = poi.distaceFromUser.toDistanceStringFormat()

                    markerView
                }
                augmentedRealityFragment.onItemClick = {
                    context.startWithItemId(it.itemId, ItemDetailActivity::class.java)
                }
                augmentedRealityFragment.setMaximumDistance(500)

                // Uses replace rather than add, so a second emission swaps out the old AR fragment
                // instead of stacking another one.
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, augmentedRealityFragment)
                    .commit()
            }, {throw it})

    }

    override fun onDestroyView() {
        // Stops a load that is still pending, so its callback cannot commit a child transaction
        // after the view is gone.
        itemsDisposable?.dispose()
        itemsDisposable = null
        super.onDestroyView()
    }
}
