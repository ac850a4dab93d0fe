/*
 * Turns venue show-time queries pushed into the repository's creators into observable screen
 * states, pairing each venue show time with the show it refers to. Callers push a SQL builder
 * through the load methods, which return a shared, replayed stream. List results become Loaded and
 * single results become Success, each starting with an in-progress state and ending in a failure
 * state on error. A database change pushes each creator's query again so both streams refresh.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.repertoire_framework.repository.VenueShowTimeRepository
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractShowsPerDayViewModel: TitledViewModel() {

    open val repository = VenueShowTimeRepository()

    open val showRepository = ShowRepository()

    /**
     * Values pushed here are merged into the list stream alongside query results, so subclasses
     * can emit their own list states.
     */
    val showSubject = BehaviorSubject.create<ListScreenModel<VenueWithShow>>()

    val venueShowTimeListModelEmitter: Observable<out ListScreenModel<VenueWithShow>> by lazy {
        // replay(1) with autoConnect(1) connects on the first subscriber and gives later
        // subscribers the latest state. The upstream disposable goes into compositeDisposable.
        // onErrorReturn turns an error into a final Failure, after which the stream completes.
        repository.venueShowTimeListCreator.observable
            .map { listOfVenueShowTime ->
                listOfVenueShowTime.map { venue_show_time ->
                    val sql = ShowSqlBuilder().withAll()
                        .filterById { FilterOption.EQ(it, venue_show_time.itemId) }
                    // blockingGet waits for each show lookup inside map, so a list of 10 venue
                    // show times runs 10 sequential queries on the emitting thread.
                    val show = showRepository.getAndConvertItem(sql.buildSql()).blockingGet()
                    VenueWithShow(venue_show_time, show)
                }
            }
            .map { ListScreenModel.Loaded(it) as ListScreenModel<VenueWithShow> }
            .mergeWith(showSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    val venueShowTimeModelEmitter: Observable<ResponseModel<VenueWithShow>> by lazy {
        repository.venueShowTimeCreator.observable
            .map { venue_show_time ->
                val sql = ShowSqlBuilder().withAll()
                    .filterById { FilterOption.EQ(it, venue_show_time.itemId) }
                val show = showRepository.getAndConvertItem(sql.buildSql()).blockingGet()
                VenueWithShow(venue_show_time, show)
            }
            .map { data -> ResponseModel.Success(data) as ResponseModel<VenueWithShow> }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    open fun loadVenueShowTimeList(
        sqlBuilder: VenueShowTimeSqlBuilder = VenueShowTimeSqlBuilder().withAll()
    ): Observable<out ListScreenModel<VenueWithShow>> {
        // The query is pushed before the lazy emitter is returned, and the first call also builds
        // the chain.
        repository.venueShowTimeListCreator.pushToRelay(sqlBuilder)
        return venueShowTimeListModelEmitter
    }

    open fun loadVenueShowTime(
        id: Int,
        sqlBuilder: VenueShowTimeSqlBuilder = VenueShowTimeSqlBuilder().withAll()
    ): Observable<out ResponseModel<VenueWithShow>> {
        // The id filter is added to the passed builder itself, so a caller-supplied builder is
        // changed.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.venueShowTimeCreator.pushToRelay(sqlBuilder)
        return venueShowTimeModelEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Re-push the last used queries; errors are ignored
        compositeDisposable.add(repository.venueShowTimeListCreator.subject
            .take(1)
            .subscribe({ repository.venueShowTimeListCreator.pushToRelay(it) }, {}))
        // take(1) ends each subscription after a single value.
        compositeDisposable.add(repository.venueShowTimeCreator.subject
            .take(1)
            .subscribe({ repository.venueShowTimeCreator.pushToRelay(it) }, {}))

    }

}
