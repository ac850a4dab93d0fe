/*
 * Exposes a store list and single stores as replayed reactive state streams for screens. Callers
 * hand a StoreSqlBuilder to loadStores or loadStore, which pushes it to the repository's creators
 * and returns the matching emitter. Repository results are wrapped in progress, loaded or success,
 * and failure states, and storeSubject lets callers merge their own list model into the list
 * stream. On a database change, both creators are given a builder from their subjects again.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.repository.StoreRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreOpenTimeSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractStoreViewModel : TitledViewModel() {

    open val repository = StoreRepository()

    /**
     * Receives list models from putCustomStores, which are merged into storeListModelEmitter next
     * to repository results.
     */
    private val storeSubject = BehaviorSubject.create<ListScreenModel<Store>>()

    /**
     * Emits InProgress first, replays the latest model to late subscribers, and connects upstream
     * on the first subscription, adding that connection to compositeDisposable. After an error it
     * emits one Failure and then completes.
     */
    val storeListModelEmitter: Observable<out ListScreenModel<Store>> =
        repository.storeListCreator
            .observable
            .map<ListScreenModel<Store>> { ListScreenModel.Loaded(it) }
            .mergeWith(storeSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure<Store>(it) }
            .replay(1)
            .autoConnect(1) {
                compositeDisposable.add(it)
            }

    /**
     * Each store the creator emits gets its open times fetched through getOpenTimeSql before being
     * wrapped in Success.
     */
    val storeModelEmitter: Observable<out ResponseModel<Store>> =
        repository.storeCreator
            .observable
            .flatMapSingle { repository.getAndConvertItem(getOpenTimeSql(it.id), it) }
            .map<ResponseModel<Store>> { ResponseModel.Success(it) }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) {
                compositeDisposable.add(it)
            }

    /**
     * Passes on only loaded data, dropping InProgress and Failure.
     */
    val storeListEmitter = storeListModelEmitter.flatMap {
        when (it) {
            is ListScreenModel.Loaded -> Observable.just(it.data)
            else -> Observable.empty()
        }
    }

    val storeEmitter =
        storeModelEmitter.flatMap {
            when (it) {
                is ResponseModel.Success -> Observable.just(it.data)
                else -> Observable.empty()
            }
        }


    private fun getOpenTimeSql(id: Int) = StoreOpenTimeSqlBuilder()
        .prepareOpenTime(id)
        .buildSql()

    fun loadStores(sqlBuilder: StoreSqlBuilder): Observable<out ListScreenModel<Store>> {
        repository.storeListCreator.pushToRelay(sqlBuilder)
        return storeListModelEmitter
    }

    fun loadStore(
        id: Int,
        sqlBuilder: StoreSqlBuilder = StoreSqlBuilder().withAll()
    ): Observable<out ResponseModel<Store>> {
        // Narrows the builder to the requested id before pushing it. The default builder is
        // created anew on each call.
        sqlBuilder.filterById {
            FilterOption.EQ(it, id)
        }
        repository.storeCreator.pushToRelay(sqlBuilder)
        return storeModelEmitter
    }

    fun putCustomStores(list: ListScreenModel<Store>) {
        storeSubject.onNext(list)
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()

        // Pushes the subject's first builder back to the relay so the list query runs again. The
        // empty error handler ignores failures.
        compositeDisposable.add(repository.storeListCreator
            .subject
            .take(1)
            .subscribe({ sqlBuilder ->
                repository.storeListCreator.pushToRelay(sqlBuilder)
            }, {}))


        compositeDisposable.add(repository.storeCreator
            .subject
            .take(1)
            .subscribe({ sqlBuilder ->
                repository.storeCreator.pushToRelay(sqlBuilder)
            }, {}))
    }
}
