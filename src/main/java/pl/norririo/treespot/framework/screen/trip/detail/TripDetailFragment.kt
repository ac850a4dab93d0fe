/*
 * Supplies the trip detail screen for SimpleTrip and SimpleItem by filling in the abstract base
 * with a content fragment, a map fragment, an activity-scoped view model and a sliding-panel
 * inflater.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.treespot.framework.R

class TripDetailFragment : AbstractTripDetailFragment<SimpleItem, SimpleTrip>(){

    override var tripDetailContentFragment: AbstractTripDetailContentFragment = TripDetailContentFragment()
    override var tripDetailMapFragment: AbstractTripDetailMapFragment<SimpleTrip, SimpleItem> = TripDetailMapFragment()

    /**
     * Scoped to the activity, so fragments of that activity share one instance; the !! throws if
     * read before the fragment is attached.
     */
    override val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java) }

    /**
     * Created lazily on first access.
     */
    override val coreInflater: CoreInflater by lazy { CoreInflater(context)
            .withSlidingPanel(R.layout.trip_detail_sliding_panel, R.layout.trip_detail_sliding_panel_content)
    }

    /**
     * Ignores the given inflater and container, so the view comes from coreInflater with the
     * sliding panel layouts configured above.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = coreInflater.inflate(R.layout.base_fragment_container)

}
