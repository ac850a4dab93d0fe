/*
 * Holds the map screen's state on top of the item list view model. A segment click feeds a trip
 * query into the inherited list, and a trip id fills tripDetailSubject with progress and then the
 * result. Segment and POI lists come from repository relays replayed to new observers.
 * Subscriptions made here, including the connections of the replayed streams, go into
 * compositeDisposable and end with it.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.router.click.ClickedInfo
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.filterAndSort.RouterSegmentFilterer
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

/**
 * View model of a router map. Trips (T) found under a clicked segment arrive through listEmitter,
 * the selected trip through tripDetailRelay and its segments through segmentEmitter; POIs (P)
 * arrive through poiEmitter.
 */
abstract class AbstractMapViewModel<T : AbstractSimpleItem, P : AbstractSimpleItem> : AbstractItemListViewModel<T>() {

    abstract val tripDetailRepository: ItemRepository<T>

    abstract val poiRepository: ItemRepository<P>

    val segmentFilterer = RouterSegmentFilterer()

    /**
     * The same repository instance backs both segmentEmitter and loadSegmentsByTripId.
     */
    val segmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    /**
     * Segments of the selected trip; the latest list is replayed to late subscribers.
     */
    val segmentEmitter: Observable<ListScreenModel<RouteSegment>> = segmentRepository.segmentCreatorRelay.observable
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * A BehaviorSubject keeps the last response, so an observer attaching after a load still
     * receives its InProgress, Success or Failure at once.
     */
    val tripDetailSubject: Subject<ResponseModel<T>> = BehaviorSubject.create()

    val tripDetailRelay = RxRelay(tripDetailSubject)

    /**
     * Items the map should zoom to.
     */
    val itemToZoomRelay = RxRelay<P>()

    /**
     * Lazy so the abstract poiRepository is set by the subclass before it is read.
     */
    val poiEmitter: Observable<out ListScreenModel<P>> by lazy {
        // autoConnect(1) connects on the first subscriber and adds that connection to
        // compositeDisposable; replay(1) keeps the last list for later subscribers.
        poiRepository.listCreator
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    /**
     * The segment click whose trips were loaded last; the cloud is shown at its closest point.
     */
    var lastClickedInfo: ClickedInfo? = null
        /**
         * Only loadItemsByClickedSegment sets it.
         */
        private set

    /**
     * Loads the trips running through the clicked segments into listEmitter; builderModifier may
     * add columns or filters to the query.
     */
    fun loadItemsByClickedSegment(clickedInfo: ClickedInfo, builderModifier: (ItemSqlBuilder) -> ItemSqlBuilder) {
        // Stored before the load starts, so lastClickedInfo already matches the click when its
        // trips arrive.
        lastClickedInfo = clickedInfo
        // The base query selects simple item and trip columns filtered to the clicked segment ids.
        // builderModifier receives that builder last, and whatever builder it returns is the one
        // loadItems runs.
        loadItems(
            builderModifier(
                ItemSqlBuilder()
                    .withSimple()
                    .withTripAttributes()
                    .filterBySegmentId { FilterOption.IN(it, clickedInfo.segmentIds) }
            )
        )
    }

    /**
     * Emits InProgress and then the loaded trip, or a Failure, on tripDetailRelay.
     */
    fun loadTripById(id: Int) {
        // InProgress is pushed synchronously before the query starts, so observers see progress
        // even when the query fails right away.
        tripDetailSubject.onNext(ResponseModel.InProgress())
        val sql = ItemSqlBuilder()
            .withSimple()
            .withTripAttributes()
            .filterById { FilterOption.EQ(it, id) }
            .buildSql()
        // The query runs on the io scheduler, and Success or Failure is pushed to the subject from
        // that thread, with no switch to the main thread here.
        tripDetailRepository.getAndConvertItem(sql)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { tripDetailSubject.onNext(ResponseModel.Success(it)) },
                { tripDetailSubject.onNext(ResponseModel.Failure(it)) }
            )
            .addTo(compositeDisposable)
    }

    fun loadSegmentsByTripId(tripId: Int) {
        // Wraps the single id in a list because the repository loads by a list of trip ids.
        segmentRepository.loadSegmentsByTripId(ids = listOf(tripId))
    }
}
