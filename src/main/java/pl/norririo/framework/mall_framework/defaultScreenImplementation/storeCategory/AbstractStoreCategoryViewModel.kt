/*
 * Exposes store category query results as one shared stream of list screen states.
 * loadStoreCategories pushes a query builder to the repository's list creator, whose results come
 * back through storeCategoryListEmitter; onDatabaseChange pushes a query again so subscribers
 * receive fresh data.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.storeCategory

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.StoreCategory
import pl.norririo.framework.mall_framework.repository.StoreCategoryRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreCategorySqlBuilder

abstract class AbstractStoreCategoryViewModel : TitledViewModel() {
    open val repository = StoreCategoryRepository()

    /**
     * Wraps each result as Loaded after an initial InProgress; an error becomes a Failure and ends
     * the stream. replay(1) hands late subscribers the latest state, and autoConnect(1) connects
     * on the first subscriber, keeping the connection in compositeDisposable.
     */
    val storeCategoryListEmitter: Observable<out ListScreenModel<StoreCategory>> = repository.storeCategoryListCreator.observable
            .map { ListScreenModel.Loaded(it) as ListScreenModel<StoreCategory> }
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) {
                compositeDisposable.add(it)
            }

    fun loadStoreCategories(sqlBuilder: StoreCategorySqlBuilder) : Observable<out ListScreenModel<StoreCategory>>{
        repository.storeCategoryListCreator.pushToRelay(sqlBuilder)
        return storeCategoryListEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-runs the most recent query so the list reflects the changed database
        compositeDisposable.add(repository.storeCategoryListCreator.subject.take(1)
                .subscribe({
                    repository.storeCategoryListCreator.pushToRelay(it)
                }, {}))
    }
}
