/*
 * Ties a sliding-up panel's states to a full-screen mode. A state listener maps each new state
 * through two configurable lists to a FullScreenState passed to changeFullScreenMethod.
 * Separately, fullScreenEmitter is subscribed while the view is attached and forwards distinct
 * values to onFullScreenChangeBehavior on the main thread. The last reported state is kept in
 * innerPanelState, which the view saves and restores, and the onReady overloads pair a state
 * request with a one-shot listener.
 */
package pl.norririo.framework.core.views.fullScreenAware

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.parcel.Parcelize
import pl.norririo.framework.core.viewState.FullScreenState

class FullScreenAwareSlidingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingUpPanelLayout(context, attrs, defStyleAttr) {

    /**
     * Receives OPEN_NORMAL or CLOSE together with the state that caused it; while null, state
     * changes are only recorded in innerPanelState.
     */
    var changeFullScreenMethod: ((fullScreenState: FullScreenState, panelState: PanelState) -> Unit)? = null
    /**
     * Read only in onAttachedToWindow, so assigning a new value takes effect at the next attach;
     * the default emits CLOSE once.
     */
    var fullScreenEmitter : Observable<FullScreenState> = Observable.just(FullScreenState.CLOSE)
    val compositeDisposable = CompositeDisposable()

    var onFullScreenChangeBehavior : (FullScreenState) -> Unit = {}

    /**
     * Starts from the state the superclass holds when properties initialise, then follows every
     * state change the listener reports.
     */
    private var innerPanelState = SlidingPanelInnerState(panelState)

    private var fullScreenStates = listOf(PanelState.COLLAPSED)
    private var partialScreenStates = listOf(PanelState.ANCHORED, PanelState.EXPANDED)

    fun setFullScreenStates(vararg states: PanelState){
        setFullScreenStates(states.toList())
    }

    /**
     * Registers another state listener; the lists are read as each change arrives, so the new list
     * applies from the next change.
     */
    fun setFullScreenStates(states: List<PanelState>){
        fullScreenStates = states
        prepareListener()
    }

    fun setPartialScreenStates(vararg states: PanelState){
        setPartialScreenStates(states.toList())
    }

    fun setPartialScreenStates(states: List<PanelState>){
        partialScreenStates = states
        prepareListener()
    }

    fun collapse(){
        panelState = PanelState.COLLAPSED
    }

    fun collapse(onReady: () -> Unit){
        collapse()
        prepareOnStateReadyListener(PanelState.COLLAPSED, onReady)
    }

    fun expand(){
        panelState = PanelState.EXPANDED
    }

    fun anchor(){
        panelState = PanelState.ANCHORED
    }

    fun expand(onReady: () -> Unit){
        expand()
        prepareOnStateReadyListener(PanelState.EXPANDED, onReady)
    }

    fun hide(){
        panelState = PanelState.HIDDEN
    }

    fun hide(onReady: () -> Unit){
        hide()
        prepareOnStateReadyListener(PanelState.HIDDEN, onReady)
    }

    fun isCollapsed() : Boolean = panelState == PanelState.COLLAPSED
    fun isExpanded() : Boolean = panelState == PanelState.EXPANDED
    fun isHidden() : Boolean = panelState == PanelState.HIDDEN
    fun isAnchored() : Boolean = panelState == PanelState.ANCHORED
    /**
     * True for ANCHORED, EXPANDED and DRAGGING.
     */
    fun isVisible() : Boolean = (panelState != PanelState.COLLAPSED) && (panelState != PanelState.HIDDEN)

    /**
     * onReady runs once, when the panel reaches the asked state (at once if it is already there);
     * the listener then removes itself.
     */
    private fun prepareOnStateReadyListener(state: PanelState, onReady: () -> Unit) {
        if (panelState == state) return onReady.invoke()
        addPanelSlideListener(object: SimplePanelSlideListener(){
            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState?) {
                super.onPanelStateChanged(panel, previousState, newState)
                if(newState == state){
                    removePanelSlideListener(this)
                    onReady.invoke()
                }
            }
        })
    }

    init {
        prepareListener()
        isSaveEnabled = true
    }

    private fun prepareListener() {
        addPanelSlideListener(object : SimplePanelSlideListener() {
            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState) {
                // The full-screen list is checked first, so a state in both lists opens full
                // screen; with the defaults, COLLAPSED gives OPEN_NORMAL, ANCHORED or EXPANDED
                // give CLOSE, and HIDDEN or DRAGGING only update innerPanelState.
                if (fullScreenStates.contains(newState)) {
                    changeFullScreenMethod?.invoke(FullScreenState.OPEN_NORMAL, newState)
                } else if (partialScreenStates.contains(newState)) {
                    changeFullScreenMethod?.invoke(FullScreenState.CLOSE, newState)
                }
                innerPanelState = SlidingPanelInnerState(newState)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // distinctUntilChanged drops repeats, so CLOSE emitted twice in a row reaches
        // onFullScreenChangeBehavior once per subscription.
        compositeDisposable.add(
            fullScreenEmitter
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFullScreenChangeBehavior(it) }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear rather than dispose keeps the container usable, so a later attach can subscribe
        // again.
        compositeDisposable.clear()
    }

    /**
     * Wraps the superclass state and innerPanelState in one Bundle under the keys that
     * onRestoreInstanceState reads back.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("superState", super.onSaveInstanceState())
        bundle.putParcelable("state", innerPanelState)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Assumes the value came from onSaveInstanceState; any other Parcelable, or a missing key,
        // throws.
        val bundle = state as Bundle
        innerPanelState = bundle.getParcelable("state")!!
        val restoredState: Parcelable = bundle.getParcelable("superState")!!

        // A panel saved mid-drag is restored collapsed
        panelState = if(innerPanelState.state != PanelState.DRAGGING)
            innerPanelState.state else PanelState.COLLAPSED

        super.onRestoreInstanceState(restoredState)
    }

    @Parcelize
    class SlidingPanelInnerState(val state: PanelState) : Parcelable
}
