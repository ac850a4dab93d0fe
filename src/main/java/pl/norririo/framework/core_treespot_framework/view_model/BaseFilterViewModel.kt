/*
 * Collects the streams a filter screen exchanges with its view model: processing state, picked
 * sort, filter options, dialog dismissal and a debounced name filter. The publish subjects deliver
 * only to current subscribers.
 */
package pl.norririo.framework.core_treespot_framework.view_model

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * ViewModel holding the filter, sort and name filter streams
 **/
open class BaseFilterViewModel() : TitledViewModel() {

    val processingState: Subject<Boolean> = PublishSubject.create()

    val processingStateEmitter: Observable<Boolean>
            = processingState.subscribeOn(Schedulers.computation())


    val pickedCollectionSortSubject: Subject<List<CollectionSortOption>>
            = PublishSubject.create()

    val filterSubject: Subject<List<FilterOption>> = PublishSubject.create()

    val dismissedDialogSubject: Subject<Boolean> = BehaviorSubject.create()

    var possibleCollectionSort: List<CollectionSortOption> = ArrayList()

    /**
     * Equal consecutive lists are dropped and the last list is replayed to late subscribers; the
     * source connects on the first subscriber, and that connection goes into compositeDisposable
     * so clearing the view model ends it.
     */
    open val pickedCollectionSortEmitter: Observable<List<CollectionSortOption>>
            = pickedCollectionSortSubject.distinctUntilChanged().replay(1).autoConnect(1) {
                                                                        compositeDisposable.add(it) }
    /**
     * The first text is skipped, and later texts pass only after 300 ms of quiet, so "ab" then
     * "abc" within 300 ms yields only "abc".
     */
    val nameFilterRelay = BiRxRelay<CharSequence,String>(
            observableCreator = {
                it.map {it.toString()}.observeOn(Schedulers.computation())
                    .skip(1)
                    .debounce(300,TimeUnit.MILLISECONDS)
            }
    )


    /*
     * Inital sort with possible options, to enable to change sort
     */
    fun putPossibleSortOptions(options: List<CollectionSortOption>) {
        possibleCollectionSort = options
    }

}
