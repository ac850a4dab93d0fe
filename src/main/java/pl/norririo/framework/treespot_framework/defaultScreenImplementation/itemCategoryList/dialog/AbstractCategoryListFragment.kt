/*
 * Builds a category screen for one category type: a paged strip of recommended items above a list
 * of categories. When a type arrives with no saved state, the two query builders are narrowed to
 * that type. The item query goes to the subclass loader, and the category query goes to the view
 * model. Observers take Loaded states on the main thread and either rebuild the category list one
 * row at a time or add a pager child fragment. Every subscription is kept in compositeDisposable.
 * Subclasses supply the loader, the view model and the factory for each page's fragment.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractCategoryListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.photopager.ItemBuilder
import pl.norririo.library.photopager.ItemPager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.state.ResponseState

abstract class AbstractCategoryListFragment : ArgumentProcessorFragment() {

    abstract val loadRecommendedItems: ((ItemSqlBuilder) -> Unit)
    abstract val categoryViewModel: AbstractCategoryListViewModel
    abstract val fragmentCreator: (() -> Fragment)

    /**
     * Item query: name, category, address, photo flag, position and photo id, sorted by
     * recommendation descending, with weight 0 excluded.
     */
    open val itemSqlBuilder = ItemSqlBuilder()
        .withName()
        .withCategoryId()
        .withAddress()
        .withHasPhoto()
        .withPosition()
        .withPhotoId()
        .sortByRecommended { SortOption.DESC(it) }
        .filterByWeight { FilterOption.NEQ(it, 0) }

    /**
     * Only categories whose parent id is null, that is, top-level categories.
     */
    open val categorySqlBuilder = CategorySqlBuilder()
        .withName()
        .filterByParentId { FilterOption.ISNULL(it) }


    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        super.hasCategoryType(type, savedInstanceState)

        // Runs only on a fresh start, so a recreated fragment neither adds the type filters again
        // nor requests new loads.
        if (savedInstanceState == null) {
            // The type filter is added here because the type is only known now. It must come
            // before the load call, which receives this builder.
            itemSqlBuilder.filterByType { FilterOption.EQ(it, type) }
            loadRecommendedItems(itemSqlBuilder)
            categorySqlBuilder.filterByType { FilterOption.EQ(it, type) }
            categoryViewModel.loadCategoriesWithChild(categorySqlBuilder)
            categoryViewModel.publishTitle(getString(type.textId))
        }
    }

    /**
     * Hook to filter, reorder or link items before display; the default returns its input. The
     * returned list, not the original, drives the empty check, the clicks and the pager pages.
     */
    open fun linkBeforeItemsLoaded(it: List<AbstractSimpleItem>): List<AbstractSimpleItem> {
        return it
    }

    open fun onRecommendedItemsLoaded(data: List<AbstractSimpleItem>) = Unit

    open fun onCategoriesLoaded(data: Iterable<ItemCategoryWithChilds>) = Unit

    /**
     * Does nothing if the fragment has no view or the id is not found in it.
     */
    protected open fun hideRecommendedView(fragmentContainerId: Int) {
        view?.findViewById<ViewGroup>(fragmentContainerId)
            ?.visibility = View.GONE
    }

    protected open fun prepareRecommendedItems(
        entities: MutableList<AbstractSimpleItem>,
        @IdRes fragmentContainerId: Int,
        onItemClick: (Int) -> Unit
    ) {

        val data = linkBeforeItemsLoaded(entities)
        onRecommendedItemsLoaded(data)

        // An empty result hides the container instead of adding an empty pager.
        if (data.isEmpty()) hideRecommendedView(fragmentContainerId) else {
            val itemPager = ItemBuilder()
                .setScrollable(true, 5000L)
                .build()
            // The pager reports a position, which is mapped to the id of the item at that index in
            // data.
            itemPager.onItemClick = { onItemClick(data[it].id) }
            loadPagerItems(itemPager, data)
            // commit throws IllegalStateException once the state has been saved. The exception is
            // caught and printed, so the screen continues without a pager.
            try {
                childFragmentManager.beginTransaction().add(fragmentContainerId, itemPager)
                    .commit()
            } catch (e: IllegalStateException) {
                println(e.printStackTrace())
            }
        }
    }

    protected open fun loadPagerItems(itemPager: ItemPager, data: List<AbstractSimpleItem>) {
            // The pager gets the ids. For each id, a new fragment from fragmentCreator gets the
            // matching item under "item". If no item matches, the bundle stays empty. The cast
            // fails for any item that is not Parcelable.
            itemPager.load(data.map { it.id }) {
                val bundle = Bundle()
                val newPlace = fragmentCreator()
                data.find { item -> item.id == it }?.let { bundle.putParcelable("item", it as Parcelable) }
                newPlace.arguments = bundle
                newPlace
            }

    }

    open fun observeCategoryList(listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {

        val disposable = categoryViewModel.listWithChildEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    if (it is ListScreenModel.Loaded) {
                        // Clearing first stops a repeated Loaded from duplicating rows.
                        // onCategoriesLoaded runs after the inserts are scheduled, before the rows
                        // appear.
                        listAdapter.objects = emptyList()
                        listAdapter.notifyDataSetChanged()
                        forceActivityState(ResponseState.SUCCESS)
                        addCategoriesToList(it.data, listAdapter)
                        onCategoriesLoaded(it.data)
                    }
                },
                onError = { e -> throw e }
            )
        compositeDisposable.add(disposable)

    }

    protected fun addCategoriesToList(
        data: Iterable<ItemCategoryWithChilds>,
        listAdapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>
    ) {
        // categories are added one by one with a short delay between them
        val disposable = Observable.fromIterable(data)
            .concatMap {
                // concatMap keeps the order and starts each 20 ms delay only after the previous
                // item is emitted. For example, 10 categories finish after about 200 ms.
                return@concatMap Observable.just(it).delay(20, TimeUnit.MILLISECONDS)
            }
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                listAdapter.addItem(it)
            }
        compositeDisposable.add(disposable)

    }

    /**
     * onItemClick defaults to doing nothing.
     */
    open fun observeRecommendedItems(
        emitter: Observable<out ListScreenModel<SimpleItem>>,
        @IdRes fragmentContainerId: Int,
        onItemClick: (Int) -> Unit = {}
    ) {

        val disposable = emitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it is ListScreenModel.Loaded) {
                    // Each Loaded state adds one more pager to the container.
                    prepareRecommendedItems(it.data.toMutableList(), fragmentContainerId, onItemClick)
                }
            }
        compositeDisposable.add(disposable)

    }


}
