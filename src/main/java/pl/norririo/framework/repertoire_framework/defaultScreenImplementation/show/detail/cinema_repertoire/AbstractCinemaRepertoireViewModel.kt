/*
 * Builds a stream of screen models that lists one show's hours at one venue, grouped by day.
 * loadHours pushes a query filtered by venue and show id into the repository's list creator, and
 * the creator's observable delivers the matching show times. Each result is split into seven day
 * buckets and wrapped as Loaded. The stream starts with InProgress, and an error becomes Failure.
 * onDatabaseChange takes the next value from each creator's subject and pushes it back to that
 * creator's relay.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail.cinema_repertoire

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import pl.norririo.framework.core.extensions.compareIgnoringHours
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.repository.VenueShowTimeRepository
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

abstract class AbstractCinemaRepertoireViewModel : TitledViewModel() {
    val repository: VenueShowTimeRepository = VenueShowTimeRepository()

    /**
     * Merged into the emitter, so any model pushed here reaches subscribers next to the repository
     * results.
     */
    private val showSubject: BehaviorSubject<ListScreenModel<HoursPerDay>> = BehaviorSubject.create()

    /**
     * Lazy, so the chain is built once. replay(1) gives each new subscriber the latest model.
     * autoConnect(1, ...) subscribes upstream on the first subscriber and keeps the connection in
     * compositeDisposable.
     */
    val hoursPerDayListModelEmitter: Observable<out ListScreenModel<HoursPerDay>> by lazy {
        repository.venueShowTimeListCreator.observable
                .map {
                    // Groups the show times into the prepared days, keeping each day's index
                    val days = prepareDays()
                    // A show is kept for a day only when compareIgnoringHours returns true. Null
                    // times never match, so the !! cannot fail. Shows outside the seven days are
                    // dropped. For example, a show tomorrow at 18:00 becomes HoursPerDay(1,
                    // tomorrow, [18:00]).
                    days.mapIndexed { index, date ->
                        it.filter { show -> show.time?.compareIgnoringHours(date) == true }.map { show -> show.time!! }.let { HoursPerDay(index, date, it) }
                    }
                }
                .map { ListScreenModel.Loaded(it) as ListScreenModel<HoursPerDay> }
                .mergeWith(showSubject)
                .startWith(ListScreenModel.InProgress())
                .onErrorReturn { ListScreenModel.Failure(it) }
                .replay(1)
                .autoConnect(1, compositeDisposable::add)
    }

    /**
     * Each call pushes a new query but returns the same shared emitter, so earlier subscribers
     * also receive the new results.
     */
    fun loadHours(showId: Int, cinemaId: Int): Observable<out ListScreenModel<HoursPerDay>> {
        VenueShowTimeSqlBuilder()
                .withAll()
                .filterByVenueItemId { FilterOption.EQ(it, cinemaId) }
                .filterById { FilterOption.EQ(it, showId) }.apply(repository.venueShowTimeListCreator::pushToRelay)
        return hoursPerDayListModelEmitter
    }

    // Today and the six following days
    private fun prepareDays(): List<Date> {
        val list: ArrayList<Date> = arrayListOf()
        val calendar = Calendar.getInstance()
        // Runs seven times. The first date is the current moment with its time of day, which is
        // why matching ignores hours.
        for (i in 1..7) {
            list.add(calendar.time)
            calendar.add(Calendar.DATE, 1)
        }
        return list
    }

    /**
     * Re-sends one value from each creator's subject so both the list and the single-item queries
     * load again. Errors from these one-shot subscriptions are ignored.
     */
    override fun onDatabaseChange() {
        super.onDatabaseChange()

        compositeDisposable.add(
                repository.venueShowTimeListCreator.subject
                        .take(1)
                        .subscribe(
                                repository.venueShowTimeListCreator::pushToRelay,
                                {}
                        )
        )

        compositeDisposable.add(
                repository.venueShowTimeCreator.subject
                        .take(1)
                        .subscribe(
                                repository.venueShowTimeCreator::pushToRelay,
                                {}
                        )
        )
    }

}
