/*
 * Gives the UI cached state streams for show lists and single shows, fed by the repository's two
 * creators. A load call pushes a ShowSqlBuilder into a creator's relay and returns the shared
 * emitter, whose later values reflect that query. onDatabaseChange re-pushes the builder each
 * creator's subject emits, so both streams refresh.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractShowViewModel : TitledViewModel() {

    open val repository: ShowRepository = ShowRepository()

    private val showSubject: BehaviorSubject<ListScreenModel<Show>> = BehaviorSubject.create()

    /**
     * Built on first access. It starts with InProgress and then gives Loaded for each result. An
     * error becomes a single Failure and ends the stream. replay(1) hands the last state to late
     * subscribers. autoConnect connects on the first subscriber and puts the connection into
     * compositeDisposable.
     */
    val showListModelEmitter: Observable<out ListScreenModel<Show>> by lazy {
        repository.showListCreator
            .observable
            .map { ListScreenModel.Loaded(it) as ListScreenModel<Show> }
            .mergeWith(showSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    /**
     * Follows the same pattern for one show, wrapped in ResponseModel.
     */
    val showModelEmitter: Observable<ResponseModel<Show>> by lazy {
        repository.showCreator
            .observable
            .map { ResponseModel.Success(it) as ResponseModel<Show> }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    open fun loadShowList(
        sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withTitle(),
    ): Observable<out ListScreenModel<Show>> {
        // The emitter replays, so a subscriber that is already connected first sees the previous
        // state and then the new result.
        repository.showListCreator.pushToRelay(sqlBuilder)
        return showListModelEmitter
    }

    open fun loadShow(
        id: Int, sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withAll()
    ): Observable<out ResponseModel<Show>> {
        // Adds an equality filter on id before the builder is pushed.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.showCreator.pushToRelay(sqlBuilder)
        return showModelEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()

        // take(1) reads a single builder and re-pushes it. The empty handler drops errors. If the
        // subject emits nothing, no refresh happens.
        compositeDisposable.add(
            repository.showListCreator.subject.take(1).subscribe(
                { repository.showListCreator.pushToRelay(it) }, {})
        )
        compositeDisposable.add(
            repository.showCreator.subject.take(1).subscribe(
                { repository.showCreator.pushToRelay(it) }, {})
        )
    }
}
