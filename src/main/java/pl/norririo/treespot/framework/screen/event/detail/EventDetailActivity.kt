/*
 * Builds the event detail screen by hosting an EventDetailFragment and taking its title from an
 * EventDetailViewModel scoped to this activity. All three lazy properties are resolved on first
 * access, so the view model is not created until the title or the view model is needed.
 */
package pl.norririo.treespot.framework.screen.event.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class EventDetailActivity : BaseTreespotActivity() {

    /**
     * EventDetailFragment asks its activity's provider for the same class, so both share this one
     * instance.
     */
    private val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders.of(this).get(EventDetailViewModel::class.java)
    }

    override val titleProvider : RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    override var dataFragment: AbstractPostFragment = EventDetailFragment()

    /**
     * Returns the parent's inflater, cached by lazy after the first read.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater
    }
}
