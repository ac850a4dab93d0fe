/*
 * Hosts the trip detail screen by giving the base activity its layout, data fragment and a title
 * relay taken from the activity-scoped TripDetailViewModel, and it turns the inflater's toolbar
 * off.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.viewState.ViewStateStrategy
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.BaseTreespotActivity

class TripDetailActivity : BaseTreespotActivity() {

    override val viewStateStrategy: ViewStateStrategy? = null

    /**
     * Scoped to this activity, so fragments that call ViewModelProviders.of(requireActivity()) get
     * this same instance.
     */
    val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(this).get(TripDetailViewModel::class.java) }

    override var dataFragment: AbstractPostFragment = TripDetailFragment()
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }
    override val layoutId: Int = R.layout.activity_trip_detail
    override val inflater: CoreInflater by lazy { super.inflater.apply { hasToolbar = false } }
}
