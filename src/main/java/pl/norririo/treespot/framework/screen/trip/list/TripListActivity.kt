/*
 * Trip list screen: supplies the activity-scoped TripListViewModel, which TripListFragment also
 * fetches, and the fragment that BaseTreespotListActivity loads by the task in the extras.
 */
package pl.norririo.treespot.framework.screen.trip.list

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.framework_core.BaseTreespotListActivity

/**
 * List of trips, loaded by the category task in the extras.
 */
class TripListActivity : BaseTreespotListActivity() {
    override val viewModel: TripListViewModel by lazy { ViewModelProviders.of(this).get(TripListViewModel::class.java) }
    override var dataFragment: AbstractPostFragment = TripListFragment()
}
