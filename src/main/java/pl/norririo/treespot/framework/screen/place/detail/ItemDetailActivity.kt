/*
 * Item detail screen: the base class passes the intent extras to an ItemDetailFragment, and the
 * toolbar title comes from the activity-scoped ItemDetailViewModel's relay.
 */
package pl.norririo.treespot.framework.screen.place.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

/**
 * Place detail for the item id in the extras; the fragment shares the activity's view model.
 */
open class ItemDetailActivity : BaseTreespotActivity() {

    /**
     * Created on first access, which is the base onCreate's title subscription.
     */
    private val viewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(this).get(ItemDetailViewModel::class.java)
    }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = ItemDetailFragment()
}
