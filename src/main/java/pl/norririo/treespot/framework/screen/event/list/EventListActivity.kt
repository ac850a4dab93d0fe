/*
 * Hosts the event list screen with EventListFragment as its data fragment. EventListViewModel is
 * scoped to this activity, so the fragment's lookup from its activity returns the same instance.
 */
package pl.norririo.treespot.framework.screen.event.list

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.framework_core.BaseTreespotListActivity

class EventListActivity : BaseTreespotListActivity() {

    override var dataFragment: AbstractPostFragment = EventListFragment()

    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(EventListViewModel::class.java)
    }
}
