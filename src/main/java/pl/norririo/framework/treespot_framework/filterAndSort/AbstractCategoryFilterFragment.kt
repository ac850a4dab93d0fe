/*
 * Fragment base that shows categories as an expandable list and reports the chosen filters. Once
 * the category type arrives, the view model is asked for top-level categories. Its emitter pushes
 * loaded lists into the adapter, and gatherFilterOptions later reads the adapter's parents through
 * the view-holder manager.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.filterAndSort.FilterView
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

abstract class AbstractCategoryFilterFragment(): ArgumentProcessorFragment(), FilterView {

    abstract val adapter: BaseCategoryRecyclerAdapter
    abstract val categoryList: RecyclerView
    abstract val viewModel: AbstractCategoryListViewModel
    abstract val viewHolderManager: BaseFilterCategoryViewHolderManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryList.adapter = adapter
        categoryList.layoutManager = LinearLayoutManager(context)
        // Only Loaded states reach the adapter, on the main thread; other states are ignored. The
        // subscription is kept in compositeDisposable.
        viewModel.expandableListEmitter.observeOn(AndroidSchedulers.mainThread()).subscribeOrThrow {
            when (it) {
                is ListScreenModel.Loaded -> setObjects(it.data)
                else -> Unit
            }

        }.let { compositeDisposable.add(it) }

    }

    private fun setObjects(data: List<ExpandableItemCategory>) {
        // Replaces the adapter's parents with a mutable copy of the data, then signals a parent
        // refresh.
        adapter.setParentList(data.toMutableList(), true)
        adapter.notifyParentDataSetChanged(true)
    }


    /**
     * Guards hasCategoryType so only its first call on this fragment instance can trigger loading.
     */
    var firstTime = true
    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        if (!firstTime) return
        firstTime = false
        // Loads on a fresh start or after the process was killed; a recreation with saved state
        // skips the query.
        if (savedInstanceState == null || KillDetector.wasKilled()) {
            // Selects names of categories whose type equals the given type and whose parent id is
            // null, that is, top-level ones.
            val builder = CategorySqlBuilder().withName().filterByType { FilterOption.EQ(column = it, to = type) }
                    .filterByParentId { FilterOption.ISNULL(it) }
            viewModel.loadCategoriesWithChild(builder)
        }
    }

    /**
     * Options reflect whatever parent list setObjects last gave the adapter.
     */
    override fun gatherFilterOptions() = viewHolderManager.gatherFilterOptions(adapter.parentList)

    override fun onDestroyView() {
        super.onDestroyView()
        println("DESTROYING FILTER FRAGMENT $this")
    }
}
