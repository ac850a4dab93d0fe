/*
 * Exposes a cached list stream from itemRepository and sends list queries to it through the
 * repository's builderRelay. loadItems pushes a builder paired with a clearBuilder flag.
 * onDatabaseChange takes one value from the relay's subject and pushes it back, so the list is
 * rebuilt from the same query.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.repository.ItemRepository

abstract class AbstractItemListViewModel<T : AbstractSimpleItem> : BaseFilterViewModel() {

    abstract val itemRepository: ItemRepository<T>

    /**
     * lazy delays reading the abstract itemRepository until first use, after the subclass has set
     * it. replay(1) gives the latest list to subscribers that join later.
     */
    open val listEmitter: Observable<out ListScreenModel<T>> by lazy {
        itemRepository.listCreator
                .doOnNext { println("Arrived into list creator $it") }
                .replay(1)
                .autoConnect(1) { compositeDisposable.add(it) }
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Push the last builder again so the list is reloaded
        with(itemRepository.builderRelay) {
            // take(1) makes the subscription end after one re-push, and the empty error handler
            // ignores any failure.
            subject.take(1)
                    .subscribe({ value ->
                        itemRepository.builderRelay.pushToRelay(value)
                    }, {})
                    .addTo(compositeDisposable)
        }
    }

    /**
     * The returned emitter is shared, so calling this again changes the query without creating a
     * new stream.
     */
    fun loadItems(sqlBuilder: ItemSqlBuilder, clearBuilder: Boolean = false): Observable<out ListScreenModel<T>> {
        with(itemRepository.builderRelay) {
            pushToRelay(sqlBuilder to clearBuilder)
        }
        return listEmitter
    }

    fun putListScreenModel(listScreenModel: ListScreenModel<T>) {
        itemRepository.putListScreenModel(listScreenModel)
    }
}
