/*
 * Hosts the place variant of the legacy category list. The base activity displays dataFragment,
 * and the screen title is supplied by the relay owned by the category view model.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class CategoryLegacyPlaceListActivity : BaseTreespotActivity() {

    override var dataFragment: AbstractPostFragment = CategoryLegacyPlaceListFragment()
    /**
     * Both view models are looked up with ViewModelProviders.of(this), so they are scoped to this
     * activity and live as long as it does.
     */
    private val itemViewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }
    private val viewModel: CategoryViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }
    /**
     * Lazy, so the view model lookup runs on first read rather than during construction, before
     * the activity has an application attached.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

}
