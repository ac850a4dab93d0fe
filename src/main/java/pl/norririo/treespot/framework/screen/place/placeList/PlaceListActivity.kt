/*
 * Place list screen: supplies the ItemListViewModel and PlaceListFragment that
 * BaseTreespotListActivity uses to load by the extras' task, filter by name and set the toolbar
 * title.
 */
package pl.norririo.treespot.framework.screen.place.placeList

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotListActivity

/**
 * List of places, loaded by the category task in the extras.
 */
class PlaceListActivity : BaseTreespotListActivity() {
    override val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }
    override var dataFragment: AbstractPostFragment = PlaceListFragment()
}
