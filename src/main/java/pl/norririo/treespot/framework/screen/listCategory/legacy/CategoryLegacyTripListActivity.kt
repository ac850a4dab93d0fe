package pl.norririo.treespot.framework.screen.listCategory.legacy

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

@Generated(false)
class CategoryLegacyTripListActivity : BaseTreespotActivity() {
    override var dataFragment: AbstractPostFragment = CategoryLegacyTripListFragment()
    private val itemViewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }
    private val viewModel: CategoryViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

}
