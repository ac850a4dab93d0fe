package pl.norririo.treespot.framework.screen.listCategory.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.LandingAnimator
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.AbstractCategoryListFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog.CategoryDialog
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.listCategory.viewModel.CategoryViewModel
import pl.norririo.treespot.framework.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.place.recommended.RecommendedPlaceFragment
import pl.norririo.treespot.framework.screen.place.viewModel.ItemListViewModel

@Generated(isImplementedInPlugin = false)
class CategoryDialogListFragment : AbstractCategoryListFragment() {

    override val fragmentCreator = { RecommendedPlaceFragment() }

    override val loadRecommendedItems: (ItemSqlBuilder) -> Unit = {
        itemViewModel.loadItems(it, true)
    }

    override val categoryViewModel by lazy { ViewModelProviders.of(activity!!).get(CategoryViewModel::class.java) }

    override val layoutId = R.layout.activity_category_list

    private val viewHolderManager by lazy { CategoryListViewHolderManager(context!!) }

    private val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemListViewModel::class.java) }

    private val listAdapter by lazy { AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>(viewHolderManager) }


    override fun onStart() {
        super.onStart()
        observeCategoryList(listAdapter)
        observeRecommendedItems(itemViewModel.listEmitter, R.id.recommended_items_pager) {
            context.startWithItemId(it, ItemDetailActivity::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareCategoryList(listAdapter)

        val bundle = Bundle().putCategoryType(arguments!!.getCategoryType())
            .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key)

        view.findViewById<TextView>(R.id.all_button).setOnClickListener {
            context.startWithBundle(bundle, PlaceListActivity::class.java)
        }

        val clickHandler = OnCategoryClickHandler(
            arguments!!.getCategoryType(),
            activity!!,
            CategoryType.PLACE to PlaceListActivity::class.java
        )

        // Categories with children open a picker dialog, leaf categories are handled directly
        listAdapter.onViewClicked = { _, _, itemCategoryWithChilds ->
            if (itemCategoryWithChilds.childCategories.isNotEmpty()) {

                val dialog = CategoryDialog().putCategories(
                    itemCategoryWithChilds.parentCategory,
                    itemCategoryWithChilds.childCategories
                )

                dialog.show(childFragmentManager, "categoryDialog")
                dialog.categoryClickHandler = clickHandler

            } else {
                clickHandler.onCategoryClick(itemCategoryWithChilds.parentCategory.id)
            }
        }
    }

    private fun prepareCategoryList(adapter: AutoNotifyRecyclerAdapter<ItemCategoryWithChilds>) {
        val categoryList = requireView().findViewById<RecyclerView>(R.id.category_list)
        categoryList.adapter = adapter
        categoryList.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        categoryList.itemAnimator = LandingAnimator()
    }
}
