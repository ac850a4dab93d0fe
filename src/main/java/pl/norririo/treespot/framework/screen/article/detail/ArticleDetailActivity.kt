/*
 * Hosts an ArticleDetailFragment as the data fragment and takes its title relay from an
 * ItemDetailViewModel scoped to this activity.
 */
package pl.norririo.treespot.framework.screen.article.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

open class ArticleDetailActivity : BaseTreespotActivity() {

    private val viewModel: ItemDetailViewModel by lazy {
        ViewModelProviders.of(this).get(ItemDetailViewModel::class.java)
    }
    /**
     * Delegated lazily, so the view model is looked up on first read rather than when the activity
     * is constructed.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = ArticleDetailFragment()
}
