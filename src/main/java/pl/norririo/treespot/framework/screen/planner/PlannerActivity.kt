/*
 * Planner screen with a planner toolbar, a right-side residing menu scaled to 0.6f,
 * PlannerFragment as the content, and a planner title.
 */
package pl.norririo.treespot.framework.screen.planner

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class PlannerActivity : BaseTreespotActivity() {
    override val inflater: CoreInflater by lazy {
        CoreInflater(this).withToolbar(toolbarLayout = R.layout.toolbar_planner).withResidingMenu(
            rightLayout = R.layout.residing_menu_content,
            menuBackgroundRes = R.color.bahama_blue,
            scaleValue = 0.6f
        )
    }

    override var dataFragment: AbstractPostFragment = PlannerFragment()

    /**
     * Scoped to this activity, so fragments that ask ViewModelProviders for this activity share
     * one ItemListViewModel. Because it is lazy, it must first be read after the activity is
     * attached, or ViewModelProviders throws.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this)
            .get(ItemListViewModel::class.java)
    }

    /**
     * startWith makes the planner string the first title emitted, before anything the input stream
     * delivers.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String>(
            observableCreator = { input -> input.startWith(getString(R.string.planner)) }
        )
    }

}
