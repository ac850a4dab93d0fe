/*
 * Shows a trip's detail content from the activity-scoped TripDetailViewModel, whose itemEmitter is
 * handed to the base class. Once a trip loads, the fragment follows its planner membership and
 * switches the planner button between add and remove. Views, binder and handlers are reached
 * through requireView, so they work only while the fragment's view exists.
 */
package pl.norririo.treespot.framework.screen.trip.detail

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.planner.PlannerSnackbar
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.planner.PlannerActivity

class TripDetailContentFragment : AbstractTripDetailContentFragment() {

    /**
     * These are getters, not stored fields: each access looks the view up again, so they may only
     * be read after the view is created.
     */
    override val dragPanel: TextView get() = requireView().findViewById<TextView>(R.id.item_name)
    override val scrollView: NestedScrollView get() = requireView().findViewById<NestedScrollView>(R.id.item_detail_scroll_panel)
    override val layoutId: Int = R.layout.fragment_trip_detail_content
    /**
     * Taken from the activity's store, so it is the same TripDetailViewModel instance that the
     * hosting activity uses.
     */
    override val viewModel by lazy { ViewModelProviders.of(requireActivity()).get(TripDetailViewModel::class.java) }
    override val itemEmitter by lazy { viewModel.itemEmitter }
    /**
     * A new binder is built on every read, each bound to the current view with white as its
     * distance text color.
     */
    override val tripBinder: BaseTripBinder<Trip> get() =
        object : BaseTripBinder<Trip>(
            requireView()
        ) {
            override var defaultDistanceFromUserTextColor: Int =
                ContextCompat.getColor(requireContext(), R.color.white)
        }
    override var pagerClick: ((multimedia: List<Multimedia>, position: Int) -> Unit)? = { multimedia, it ->
        context.startWithBundle(
            Bundle().apply {
                // Only photo items contribute ids, while the index is passed on as the pager gives
                // it.
                putIds(multimedia.filter { it.isPhoto() }.map { it.id })
                putIndex(it)
            },
            TreespotGalleryActivity::class.java
        )
    }

    override fun onItemLoaded(trip: Trip) {
        super.onItemLoaded(trip)
        // The subscription is kept in compositeDisposable along with the fragment's other
        // subscriptions, and errors are rethrown rather than handled.
        PlannerManager.observeItem(trip.id).subscribeBy(
            onError = { throw it },
            onNext = { isAdded ->
                if (isAdded) {
                    requireView().findViewById<ImageView>(R.id.planner_image).setImageResource(R.drawable.remove_from_planner)
                    requireView().findViewById<LinearLayout>(R.id.planner).setOnClickListener {
                        PlannerManager.removeFromPlanner(trip.id)
                        PlannerSnackbar(context).showRemoved()
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.planner_image).setImageResource(R.drawable.add_to_planner)
                    requireView().findViewById<LinearLayout>(R.id.planner).setOnClickListener {
                        PlannerManager.addToPlanner(trip.id)
                        // The snackbar's action opens the planner screen.
                        PlannerSnackbar(context).showAdded {
                            context.startWithDefaultAnimation(Intent(context, PlannerActivity::class.java))
                        }
                    }
                }
            }
        ).also { compositeDisposable.add(it) }
    }
}
