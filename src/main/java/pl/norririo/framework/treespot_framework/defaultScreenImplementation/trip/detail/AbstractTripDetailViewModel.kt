/*
 * Holds reactive state shared by the trip detail fragment, its sliding panel and its map:
 * full-screen state, panel state, panel offset and height, and the last clicked marker item. The
 * fragment pushes panel offsets and states here and reads slidingPanelStartingState on each start.
 * The replayed streams connect on their first subscriber and add that connection to
 * compositeDisposable, which ties their lifetime to the view model's other subscriptions.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

abstract class AbstractTripDetailViewModel<T : AbstractSimpleItem> : AbstractItemDetailViewModel<Trip>() {
    abstract val subRepository: ItemRepository<T>

    /**
     * Duplicate filtering runs before startWith, so CLOSE is always emitted first even if the
     * first pushed state is also CLOSE; after that, states isTheSame calls equal are dropped and
     * the latest is replayed to late subscribers.
     */
    val fullScreenRelay = RxRelay<FullScreenState>(observableCreator = {
        it.distinctUntilChanged { state1, state2 -> state1.isTheSame(state2) }
            .startWith(FullScreenState.CLOSE)
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    })
    val slidingPanelRelay = RxRelay<PanelState>()
    private val onMarkerItemClickSubject: Subject<T> = BehaviorSubject.create()
    /**
     * Each new subscriber immediately receives the most recently clicked item.
     */
    val markerClickedEmitter: Observable<T> = onMarkerItemClickSubject
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }
    val panelOffsetSubject: Subject<Float> = BehaviorSubject.create()
    val panelHeightSubject: Subject<Float> = BehaviorSubject.create()

    /**
     * Overwritten by the panel's full-screen callback, so the next initSlidingPanel restores the
     * last state.
     */
    var slidingPanelStartingState: PanelState = ANCHORED

    fun publishClickedMarkerItem(simpleItem: T) {
        onMarkerItemClickSubject.onNext(simpleItem)
    }
}
