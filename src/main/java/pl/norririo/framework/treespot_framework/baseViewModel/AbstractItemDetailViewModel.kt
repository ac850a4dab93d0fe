/*
 * Loads one item by SQL query and exposes it as a cached stream of loading, success or failure
 * states, attaching its multimedia and categories and publishing its name as the title. Queries go
 * into itemSubject through the loadItem overloads, pass a duplicate filter, and are resolved by
 * itemRepository. Then the multimedia and category lookups run together and their results are
 * written onto the item. onDatabaseChange pushes the last query again with reloadRequested set, so
 * the same query is not filtered out. onCleared completes the subject, which ends the stream.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.atomic.AtomicBoolean
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractItemDetailViewModel<T : AbstractItem> : TitledViewModel() {

    abstract val itemRepository: ItemRepository<T>
    /**
     * A BehaviorSubject keeps the latest query, so onDatabaseChange can read it back at any time.
     */
    private val itemSubject: Subject<RawSql> = BehaviorSubject.create()
    /**
     * Set only just before a reload push. The duplicate filter reads it and clears it at the same
     * moment, so it lets through one repeated query.
     */
    private val reloadRequested = AtomicBoolean(false)
    /**
     * This is not lazy, but itemRepository is only read inside the lambdas, so the subclass value
     * is already set when the first query runs. The comparator drops a repeated query unless a
     * reload is pending. For example, loadItem(a) followed by a reload push of a gives true &&
     * !true, which is false, so a loads again. A later plain push of a gives true && !false, which
     * is true, so it is dropped. replay(1).autoConnect connects on the first subscriber and gives
     * the last state to anyone who subscribes later.
     */
    val itemEmitter: Observable<out ResponseModel<T>> = itemSubject
            .subscribeOn(Schedulers.computation())
            .distinctUntilChanged { previous, current -> previous == current && !reloadRequested.getAndSet(false) }
            .flatMapSingle { rawSql ->
                itemRepository.getAndConvertItem(rawSql)
            }
            .flatMap { item ->
                loadMultimedias(item.id)
                        .zipWith(loadCategories(item.id))
                        .flatMapObservable {
                            // zipWith waits for both lookups to finish. The item is changed in
                            // place and then emitted again.
                            item.multimediaList = it.first
                            item.categoriesIds = it.second
                            Observable.just(item)
                        }
            }
            .doOnNext { item ->
                publishTitle(item.name)
            }
            .map {
                // The repository result has id 0 when no row was found, so that case becomes a
                // Failure.
                if (it.id == 0) ResponseModel.Failure<T>(Throwable("Obiekt nie istnieje")) else ResponseModel.Success(it)
            }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Re-pushes the same query and marks it as a reload, so distinctUntilChanged lets it through
     * and the item is loaded again.
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-emit the last query so the item is loaded again
        itemSubject.take(1)
                .subscribe({ sql ->
                    reloadRequested.set(true)
                    // The flag is set before onNext because the comparator reads it during this
                    // push.
                    itemSubject.onNext(sql)
                }, {})
                .addTo(compositeDisposable)
    }

    /**
     * Each overload returns the same shared itemEmitter, so callers can subscribe again safely.
     */
    fun loadItem(rawSql: RawSql): Observable<out ResponseModel<T>> {
        itemSubject.onNext(rawSql)
        return itemEmitter
    }

    fun loadItem(sqlBuilder: SqlBuilder): Observable<out ResponseModel<T>> {
        // The query is pushed when the async build calls back, which may happen after the emitter
        // has been returned.
        sqlBuilder.buildSqlAsync { itemSubject.onNext(it) }
        return itemEmitter
    }

    fun loadItem(itemId: Int): Observable<out ResponseModel<T>> =
            loadItem(
                    createSqlById(itemId)
            )

    /**
     * This runs for every loaded item. It selects the multimedia rows whose item id matches.
     */
    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> =
            multimediaSqlBuilder
                    .withType()
                    .filterByItemId {
                        FilterOption.EQ(it, itemId)
                    }
                    .buildSql(false)
                    .let { sql ->
                        itemRepository.mainRepository.multimediaRepository.getAndConvertItems(sql)
                    }

    fun loadCategories(itemId: Int): Single<List<ItemCategory>> =
            itemRepository.mainRepository.categoryRepository.loadByItemId(itemId)

    abstract val multimediaSqlBuilder: MultimediaSqlBuilder

    /**
     * Open, so subclasses can choose which columns or joins the by-id query uses.
     */
    open fun createSqlById(itemId: Int): RawSql =
            ItemSqlBuilder()
                    .withAllForItem()
                    .filterById { FilterOption.EQ(it, itemId) }
                    .buildSql()

    override fun onCleared() {
        // Completing the subject ends the upstream before the base class disposes subscriptions.
        itemSubject.onComplete()
        super.onCleared()
    }
}
