/*
 * Shows a list of stores on top of a generic list fragment. It supplies a query that selects name,
 * promotions flag, thumbnail, logo and level, sorted ascending by name. Queries go to the view
 * model through loadEntities, and the list renders whatever the view model's store list emitter
 * publishes. Tapping a store opens the subclass's detail activity. Swiping a store removes it from
 * the planner and feeds a shortened list back through the view model.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view.SwipeToDelete
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.library.sqlbuilder.sorter.SortOption

abstract class AbstractStoreListFragment : AbstractBasicListFragment<Store, StoreSqlBuilder>() {

    abstract val viewModel: AbstractStoreViewModel

    abstract val storeDetailActivityClass: Class<out AppCompatActivity>

    /**
     * Lazy so the subclass's viewModel override is read on first use rather than while the base
     * class is being constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<Store>> by lazy { viewModel.storeListModelEmitter }

    override val defaultSqlBuilder = StoreSqlBuilder()
        .withName()
        .withHasPromotions()
        .withThumbId()
        .withLogo()
        .withLevel()
        .sortByName { SortOption.ASC(it) }


    override val layoutId: Int = R.layout.base_fragment_list

    override fun onEntityClicked(entity: Store) {
        context.startWithBundle(
            Bundle()
                .putItemId(entity.id)
                .putTitle(arguments?.getTitle() ?: entity.name),
            storeDetailActivityClass
        )
    }

    // Swiping a store removes it from the planner and republishes the remaining list
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                PlannerManager.removeFromPlanner(
                    adapter.objects[viewHolder.adapterPosition].id,
                    PlannerType.STORE
                )
                viewModel.putCustomStores(
                    ListScreenModel.Loaded(adapter.objects.toMutableList().apply {
                        removeAt(viewHolder.adapterPosition)
                    })
                )
            }
        }
    }

    override fun loadEntities(sqlBuilder: StoreSqlBuilder) {
        // Results come back through listEmitter, not from this call.
        viewModel.loadStores(sqlBuilder)
    }
}
