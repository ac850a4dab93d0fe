/*
 * Holds the slug of the page to show and turns each new slug into a database query whose result is
 * converted into a Page. A slug pushed through loadPageBySlug goes into a subject that replays its
 * latest value. The emitter drops repeats, builds the query from the slug and runs it through the
 * repository. Each subscriber to the returned Observable runs its own copy of this chain.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_treespot_framework.view_model.RxViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_framework.converters.PageConverter
import pl.norririo.framework.treespot_framework.entities.Page
import pl.norririo.framework.treespot_framework.repository.PageRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class WebViewScreenViewModel(): RxViewModel() {
    val pageRepository = PageRepository(PageConverter())

    /**
     * A BehaviorSubject keeps the last slug, so a subscriber that arrives after onNext still gets
     * it and triggers the query.
     */
    private val pageSubject: Subject<String> = BehaviorSubject.create()

    private val pageSqlBuilder = PageSqlBuilder()

    /**
     * distinctUntilChanged works per subscription, so pushing the same slug twice in a row causes
     * only one lookup for each subscriber.
     */
    val pageEmitter = pageSubject.subscribeOn(Schedulers.computation())
            .distinctUntilChanged()
            .map { slug ->
                pageSqlBuilder.filterBySlug { FilterOption.EQ(it, slug) }
                        .withContent()
                        .withName()
                        .buildSql(false)
            }
            .flatMapSingle {
                pageRepository.getAndConvertItem(it)
            }

    /**
     * Emits the slug first and then returns the shared stream. Callers that subscribe each time
     * get one more chain per call.
     */
    fun loadPageBySlug(slug : String): Observable<Page> {
        pageSubject.onNext(slug)
        return pageEmitter
    }


}
