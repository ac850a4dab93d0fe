package pl.norririo.treespot.framework.screen.listCategory.dialog

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

@Generated(isImplementedInPlugin = false)
class CategoryListActivity : BaseTreespotActivity() {

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = CategoryDialogListFragment()

    private val viewModel: CategoryViewModel by lazy { ViewModelProviders.of(this).get(CategoryViewModel::class.java) }
}
