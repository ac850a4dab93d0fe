package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.constants.Constants
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel
import pl.norririo.treespot.framework.screen.trip.list.TripListActivity

@Generated(isImplementedInPlugin = false)
open class CategoryLegacyTripListFragment : ArgumentProcessorFragment() {

    protected val listAdapter by lazy {
        BaseCategoryRecyclerAdapter(
            ArrayList(),
            CategoryViewHolderManager(layoutInflater, rowCategoryParentId, rowCategoryChildId)
        )
    }

    open val rowCategoryParentId = R.layout.row_category_parent_trip
    open val rowCategoryChildId = R.layout.row_category_child_trip

    protected val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java)
    }
    protected val itemViewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java)
    }

    override val layoutId: Int = R.layout.fragment_list_legacy_category

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Header row standing for "all items" (category id -1)
        listAdapter.enableAllItemViewHolder(
            0,
            ExpandableItemCategory(
                ItemCategoryWithChilds(
                    ItemCategory(Constants.CategoryId.CATEGORY_ALL), listOf()
                )
            )
        ) { parent ->
            AllItemViewHolder(layoutInflater.inflate(rowCategoryParentId, parent, false))
        }

        view.findViewById<RecyclerView>(R.id.category_list).adapter = listAdapter
        view.findViewById<RecyclerView>(R.id.category_list).layoutManager = LinearLayoutManager(context)

        compositeDisposable.add(
            viewModel.expandableListEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    when (it) {
                        is ListScreenModel.Loaded -> {
                            onCategoriesLoaded(it.data)
                            addObjects(it.data)
                        }
                        else -> Unit
                    }
                }
        )
    }

    private fun addObjects(data: List<ExpandableItemCategory>) {
        listAdapter.parentList.addAll(data)
        listAdapter.notifyParentDataSetChanged(true)
    }

    open fun onCategoriesLoaded(data: List<ExpandableItemCategory>) {

    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        viewModel.publishTitle(getString(R.string.trips))
        listAdapter.onCategoryClickHandler = (
            OnCategoryClickHandler(type, context, CategoryType.TRIP to TripListActivity::class.java)
        )
        if (savedInstanceState == null) {
            viewModel.loadCategoriesWithChild(
                CategorySqlBuilder().withName()
                    .filterByType { FilterOption.EQ(it, type) }
                    .filterByParentId { FilterOption.ISNULL(it) }
            )
            itemViewModel.loadItems(
                ItemSqlBuilder()
                    .withName()
                    .withCategoryId()
                    .withAddress()
                    .withHasPhoto()
                    .filterByRecommended { FilterOption.EQ(it, 1) }
            )
        }
    }


}
