/*
 * Lists one day's show times across venues, loaded through the view model that a subclass
 * supplies. loadEntities turns the fragment's arguments into a time range and an optional venue
 * filter on the SQL builder, then hands the builder to that view model. The view model's single
 * show-time emitter feeds both the list and, mapped through toState, the screen state.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

import java.util.Calendar
import java.util.Date

import pl.norririo.framework.core.extensions.isToday
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view.SwipeToDelete
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowsPerDayViewModel
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.cinemaId
import pl.norririo.framework.treespot_framework.extensions.slug
import pl.norririo.framework.treespot_framework.extensions.toTreespotDate
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.state.ResponseState

abstract class AbstractShowPerDayFragment :
    AbstractBasicListFragment<VenueWithShow, VenueShowTimeSqlBuilder>() {

    override val layoutId: Int
        get() = R.layout.fragment_shows_per_day_list

    override val reloadOnResume: Boolean
        get() = false

    abstract val viewModel: AbstractShowsPerDayViewModel

    /**
     * Lazy, so the subclass's viewModel is not read while this base class is still being
     * constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<VenueWithShow>> by lazy {
        viewModel.venueShowTimeListModelEmitter
    }

    override val stateEmitter: Observable<ResponseState> by lazy {
        viewModel.venueShowTimeListModelEmitter.map { it.toState() }
    }

    /**
     * The base query takes all rows, ordered by show time ascending.
     */
    override val defaultSqlBuilder: VenueShowTimeSqlBuilder =
        VenueShowTimeSqlBuilder()
            .withAll()
            .sortByTime { SortOption.ASC(it) }


    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            // Swiping a show does nothing on this screen
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }
    }

    /**
     * If the slug argument is missing or does not convert to a date, no time filter is added. A
     * missing or zero cinemaId adds no venue filter. Either way, the builder goes to
     * loadVenueShowTimeList.
     */
    override fun loadEntities(sqlBuilder: VenueShowTimeSqlBuilder) {

        (arguments
            ?.slug
            ?.toTreespotDate()
            ?.let {
                val startCalendar = resolveTime(it)
                // The range ends at 23:59 of the argument's day. All other calendar fields come
                // from the argument date.
                val endCalendar = Calendar.getInstance().also { calendar ->
                    calendar.time = it
                    calendar.set(Calendar.HOUR_OF_DAY, 23)
                    calendar.set(Calendar.MINUTE, 59)
                }

                val startColValue = startCalendar.time.toDefaultString()
                val endColValue = endCalendar.time.toDefaultString()

                // Both bounds are strict. For a day other than today, for example, the filter is
                // time > 00:00 and time < 23:59 of that day, compared as toDefaultString values.
                sqlBuilder.filterByTime { FilterOption.GT(it, startColValue).addAnd(FilterOption.LT(it, endColValue)) }
            } ?: sqlBuilder)
            .let { builder ->
                (arguments?.cinemaId ?: 0)
                    .takeIf { it != 0 }
                    ?.run {
                        // Here `this` is the non-zero cinemaId, matched exactly against the venue
                        // item id.
                        builder.filterByVenueItemId { FilterOption.EQ(it, this) }
                    } ?: builder
            }
            .let(viewModel::loadVenueShowTimeList)
    }

    // For today the range starts at the current time, for other days at midnight
    private fun resolveTime(argumentDate: Date): Calendar {
        val argumentDateCalendar = Calendar.getInstance().apply { time = argumentDate }

        // Only hour and minute are replaced. For today at 14:30, the start becomes 14:30 on the
        // argument date, and seconds keep the argument date's value.
        return if (argumentDateCalendar.isToday().not())
            argumentDateCalendar.apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
            }
        else
            Date()
                .let { now ->
                    argumentDateCalendar.apply {
                        set(Calendar.HOUR_OF_DAY, now.hours)
                        set(Calendar.MINUTE, now.minutes)
                    }
                }

    }
}
