/*
 * Hosts a trip detail screen made of a map child fragment in fragment_container and a content
 * child fragment in the sliding panel container, and links the panel to the view model. On a fresh
 * creation it gives both children this fragment's arguments and adds them. After recreation it
 * looks the restored children up by container id, so the abstract properties point at the live
 * instances. Each start rewires the panel's scroll view, starting state and listeners, so panel
 * offset, panel state and full-screen changes flow into the view model. A back press first drops
 * an expanded panel to anchored and only then goes to the map fragment.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core.views.fullScreenAware.NestedScrollViewHelper
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory

abstract class AbstractTripDetailFragment<P: AbstractSimpleItem, T: AbstractSimpleItem> : AbstractPostFragment(), OnBackPressedListener {

    abstract var tripDetailContentFragment: AbstractTripDetailContentFragment
    abstract var tripDetailMapFragment: AbstractTripDetailMapFragment<T, P>
    abstract val viewModel: AbstractTripDetailViewModel<P>
    abstract val coreInflater: CoreInflater

    /**
     * Keeps the listener added by the last initSlidingPanel call, so the next call can remove it
     * before adding a new one.
     */
    private var panelSlideListener: SlidingUpPanelLayout.PanelSlideListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null bundle means a fresh creation; otherwise the child fragment manager has restored
        // the children and they only need to be looked up.
        if (savedInstanceState == null) initFragments()
        else obtainFragments()
        // Task handling is skipped entirely when the fragment has no arguments.
        arguments?.let { handleTasks(it, savedInstanceState) }
    }

    // Runs once the map fragment's view exists (immediately if it already does)
    open fun handleTasks(arguments: Bundle, savedInstanceState: Bundle?) {
        tripDetailMapFragment.onViewCreatedTransmitter.post<AbstractTripDetailMapFragment<*, *>> {
            if(taskExists(RouterMapTaskFactory.SELECT_TRIP_BY_ID.key)) {
                // The trip from the argument's item id is selected only on a fresh creation or
                // when KillDetector reports the process was killed; on other recreations only
                // observing restarts.
                if(savedInstanceState == null || KillDetector.wasKilled())
                    tripSelector.selectTrip(arguments.itemId)
                tripSelector.startObserving()
                mapUpdateStrategy = listOf(MapUpdateStrategy.SEGMENTS)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; the slide listener from an earlier start is replaced, not stacked.
        initSlidingPanel()
    }

    /**
     * Initialize default sliding panel functionality behaviour.
     * If it need to be modified or changed - override, change and call super after the changes.
     */
    open fun initSlidingPanel() {
        coreInflater.slidingPanelView?.let { sliderView ->
            sliderView.setScrollableViewHelper(NestedScrollViewHelper(tripDetailContentFragment.scrollView))
            sliderView.setScrollableView(tripDetailContentFragment.scrollView)
            // Applies the state saved by changeFullScreenMethod on an earlier run, or ANCHORED if
            // none was saved yet.
            sliderView.panelState = viewModel.slidingPanelStartingState

            sliderView.changeFullScreenMethod = { fullscreen, state ->
                viewModel.fullScreenRelay.pushToRelay(fullscreen)
                viewModel.slidingPanelStartingState = state
            }

            // Seeds the offset subject with the anchor point, so subscribers hold an offset before
            // the first slide event.
            viewModel.panelOffsetSubject.onNext(sliderView.anchorPoint)
            panelSlideListener?.let { sliderView.removePanelSlideListener(it) }
            sliderView.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View?, slideOffset: Float) {
                    viewModel.panelOffsetSubject.onNext(slideOffset)
                }

                override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState) {
                    viewModel.slidingPanelRelay.pushToRelay(newState)
                }
            }.also { panelSlideListener = it })

            // Entering full screen collapses the panel; leaving it re-anchors the panel only if it
            // is collapsed, leaving expanded or anchored panels as they are.
            sliderView.onFullScreenChangeBehavior = {
                if(it.isOpen()) sliderView.panelState = COLLAPSED
                else if(sliderView.panelState == COLLAPSED) sliderView.panelState = ANCHORED
            }
            sliderView.fullScreenEmitter = viewModel.fullScreenRelay.observable
        }
    }

    override fun onBackPressed(): Boolean {
        // The panel takes priority; the map fragment sees the back press only if no expanded panel
        // was closed. True means the press was consumed.
        var onBackPressed = tryToClosePanel(coreInflater.slidingPanelView)
        if(!onBackPressed) onBackPressed = tripDetailMapFragment.onBackPressed()
        return onBackPressed
    }

    private fun tryToClosePanel(slidingPanelView: FullScreenAwareSlidingPanel?): Boolean {
        var tried = false
        // Only an EXPANDED panel counts; an anchored, collapsed or missing panel returns false, so
        // the press passes on.
        if(slidingPanelView != null && slidingPanelView.panelState == EXPANDED) {
            slidingPanelView.panelState = ANCHORED
            tried = true
        }
        return tried
    }

    private fun initFragments() {
        tripDetailContentFragment.arguments = arguments
        tripDetailMapFragment.arguments = arguments

        // Both children go in one transaction, so they are added together; commit runs
        // asynchronously.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, tripDetailMapFragment)
            .replace(R.id.sliding_fragment_container, tripDetailContentFragment)
            .commit()
    }

    private fun obtainFragments() {
        // Expects both containers to hold restored children of these types; generic arguments are
        // erased, so only the raw class is checked by the cast.
        tripDetailMapFragment = childFragmentManager.findFragmentById(R.id.fragment_container) as AbstractTripDetailMapFragment<T, P>
        tripDetailContentFragment = childFragmentManager.findFragmentById(R.id.sliding_fragment_container) as AbstractTripDetailContentFragment
    }
}
