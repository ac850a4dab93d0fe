package pl.norririo.treespot.framework.screen.article.list

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework.screen.article.viewModel.ArticleViewModel
import pl.norririo.treespot.framework_core.BaseTreespotListActivity

@Generated(isImplementedInPlugin = false)
class ArticleListActivity : BaseTreespotListActivity() {
    override val viewModel: ArticleViewModel by lazy { ViewModelProviders.of(this).get(ArticleViewModel::class.java) }
    override var dataFragment: AbstractPostFragment = ArticleListFragment()
}
