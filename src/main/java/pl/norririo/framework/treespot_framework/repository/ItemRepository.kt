/*
 * Turns SQL requests into a stream of item lists and then into list-screen states. A builder and
 * flag pushed through loadItems are built into SQL and loaded. Raw SQL pushed to sqlRelay joins
 * the same stream. Every list passes through collectionFilterer and becomes a Loaded model, merged
 * with any model pushed through putListScreenModel, and each subscriber first receives InProgress.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.collectionSort.EntitySorter
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.base.TreespotRepository
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class ItemRepository<T : AbstractSimpleItem>(converter: Converter<T>) :
    TreespotRepository<T>(converter) {

    /**
     * Created on first use with an empty list. builderRelay hands this one instance every loaded
     * list, so its filter state carries over from load to load.
     */
    val collectionFilterer: Filterer.OnCollection<T> by lazy { Filterer.OnCollection<T>(listOf()) }

    val entitySorter: EntitySorter<T> by lazy { EntitySorter<T>() }

    /**
     * Loads items for each raw SQL query pushed here. concatMap runs the queries one at a time in
     * push order, and builderRelay merges the results into its stream.
     */
    internal val sqlRelay: BiRxRelay<RawSql, List<T>> =
        BiRxRelay(
            observableCreator = { relay ->
                relay.concatMap {
                    getAndConvertItems(it).toObservable()
                }
            }
        )

    // Builds SQL from the pushed builder, loads items, merges in raw SQL results and applies the collection filter
    val builderRelay: BiRxRelay<Pair<SqlBuilder, Boolean>, List<T>> =
        BiRxRelay(
            observableCreator = { subject ->
                subject
                    .subscribeOn(Schedulers.io())
                    .map { it.first.buildSql(it.second) }
                    .doOnNext { println("Load item list with SQL $it") }
                    .concatMap { getAndConvertItems(it).toObservable() }
                    .doOnError { it.printStackTrace() }
                    .mergeWith(sqlRelay.observable)
                    .map {
                        // Results from sqlRelay also pass through this filter, because the merge
                        // happens before this map.
                        collectionFilterer.setCollectionAndFilter(it)
                    }
            }
        )



    val customListRelay: RxRelay<ListScreenModel<T>> = RxRelay()

    /**
     * The cast lets Loaded merge with customListRelay's models. onErrorReturn turns the first
     * error into a Failure and then ends the stream, so later pushes no longer reach subscribers.
     */
    val listCreator: Observable<out ListScreenModel<T>> =
         builderRelay.observable
                .observeOn(Schedulers.io())
                .concatMap { Observable.just(it) }
                .map { ListScreenModel.Loaded(it) as ListScreenModel<T> }
                .mergeWith(customListRelay.observable)
                .onErrorReturn { ListScreenModel.Failure(it) }
                .startWith(ListScreenModel.InProgress())

    /**
     * Returns builderRelay's observable rather than a stream tied to this one request.
     */
    fun loadItems(sqlBuilder: SqlBuilder, clearBuilder: Boolean = false): Observable<List<T>> {
        builderRelay.pushToRelay(sqlBuilder to clearBuilder)
        return builderRelay.observable
    }

    /**
     * Models pushed here skip SQL loading and reach listCreator subscribers directly.
     */
    fun putListScreenModel(list: ListScreenModel<T>) {
        customListRelay.pushToRelay(list)
    }
}
