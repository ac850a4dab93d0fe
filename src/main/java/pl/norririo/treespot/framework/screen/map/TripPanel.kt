/*
 * Fills the base trip panel for the global map with the trip itself and nothing more.
 * bindTrip(SimpleTrip) swaps a one-item TripListFragment into the container of the given fragment
 * manager. bindPois feeds a list fragment supplied by the caller, and every segment, point and
 * distance binding is left empty.
 */
package pl.norririo.treespot.framework.screen.map

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.trip.list.TripListFragment

/**
 * Panel of the trip selected on the global map: the trip's row (a tap opens its detail) and a
 * close button. The panel shows no segments, points or distances of its own.
 */
class TripPanel(private val fragmentManager: FragmentManager, view: View) : BaseTripDetailPanel(view) {

    init {
        // The panel starts hidden; the close button, when the layout has one, calls the base
        // class's publicClose.
        view.visibility = View.GONE
        view.findViewById<View>(R.id.top_label_close_button)?.setOnClickListener { publicClose() }
    }

    override fun bindSegments(segments: List<MapSegment>) = Unit

    override fun bindTrip(trip: Trip) = Unit

    override fun bindTrip(simpleTrip: SimpleTrip) {
        // Each bound trip builds a new fragment and replaces the previous one in
        // R.id.fragment_container. That container must exist in the hierarchy this fragment
        // manager hosts.
        val fragment = TripListFragment()
        // The item and the horizontal orientation are applied only once the new fragment's view
        // exists, since the list works on that view.
        fragment.onViewCreatedTransmitter.post<TripListFragment> {
            putPreparedItems(listOf(simpleTrip))
            setListOrientation(LinearLayout.HORIZONTAL)
        }
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * The POIs go to the fragment passed in, not to one the panel owns.
     */
    override fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>) {
        fragment.putPreparedItems(pois)
    }

    override fun bindStartPointPosition(startPosition: LatLngAlt) = Unit

    override fun bindEndPointPosition(endPosition: LatLngAlt) = Unit

    override fun bindStartPoint(startPoint: String) = Unit

    override fun bindEndPoint(endPoint: String) = Unit

    override fun bindStartPointDistance(startPointDistance: Long) = Unit

    override fun bindEndPointDistance(endPointDistance: Long) = Unit

    /**
     * A fixed value, whatever the trip row's actual size.
     */
    override fun getPanelHeightWithPaddings(): Int = 200
}
