/*
 * Base class for show list screens, laid out as a two-column grid. loadEntities takes a
 * ShowSqlBuilder, adds a venue filter when the fragment arguments carry a non-zero cinemaId, and
 * passes it to the view model's loadShowList. Results come back through
 * viewModel.showListModelEmitter, which feeds both the list stream and the response-state stream.
 * Subclasses must supply viewModel.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.list

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view.SwipeToDelete
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.framework.treespot_framework.extensions.cinemaId
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState

abstract class AbstractShowListFragment : AbstractBasicListFragment<Show, ShowSqlBuilder>() {

    override val layoutId = pl.norririo.framework.treespot_framework.R.layout.base_fragment_list

    override val defaultSqlBuilder = ShowSqlBuilder().withAll().groupByItemId()

    abstract val viewModel: AbstractShowViewModel

    /**
     * Lazy because viewModel is an abstract property set by the subclass, so it is read only on
     * first access and not while the base class is being built.
     */
    override val listEmitter: Observable<out ListScreenModel<Show>> by lazy { viewModel.showListModelEmitter }

    /**
     * Reads the same stream as listEmitter and maps each ListScreenModel to a ResponseState with
     * toState.
     */
    override val stateEmitter: Observable<ResponseState> by lazy { viewModel.showListModelEmitter.map { it.toState() } }

    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
    }

    /**
     * A function, not a stored value, so each call builds a new two-column grid manager.
     */
    override fun getListLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(context, 2)



    override fun loadEntities(sqlBuilder: ShowSqlBuilder) {

        // Missing arguments and a missing id both give 0, which means no filter: cinemaId 5 adds
        // an EQ filter on venue id 5, while 0 passes sqlBuilder through unchanged.
        val cinemaId = arguments?.cinemaId ?: 0
        val correctSqlBuilder = if(cinemaId != 0) {
            sqlBuilder.filterByVenueId { FilterOption.EQ(it, cinemaId) }
        } else sqlBuilder

        viewModel.loadShowList(correctSqlBuilder)
    }
}
