/*
 * Adapts the trip category list for places. It publishes the title, loads top-level categories of
 * the requested type along with recommended items, and opens the place list when a category is
 * tapped. The ids collected in onCategoriesLoaded are kept so that tapping the all-categories
 * entry can open one list over every loaded category. No click handler exists until
 * hasCategoryType has run.
 */
package pl.norririo.treespot.framework.screen.listCategory.legacy

import android.os.Bundle
import pl.norririo.framework.core.extensions.getTitle
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.constants.Constants
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity

class CategoryLegacyPlaceListFragment : CategoryLegacyTripListFragment() {
    override val rowCategoryParentId: Int = R.layout.row_category_parent_place
    override val rowCategoryChildId: Int = R.layout.row_category_child_place
    /**
     * Empty until onCategoriesLoaded runs, so tapping the all entry before then passes an empty id
     * list.
     */
    private var listCategories: List<Int> = emptyList()

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        viewModel.publishTitle(arguments!!.getTitle())
        listAdapter.onCategoryClickListener = {
            if (it != Constants.CategoryId.CATEGORY_ALL) {
                context.startWithBundle<PlaceListActivity>(
                        Bundle()
                                .putCategoryId(it)
                                .putCategoryType(CategoryType.PLACE)
                                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key))
            } else {
                // The all entry passes every collected id, uses CATEGORY_ALL as the single id,
                // requests the multi-id load task and sets a fixed title.
                context.startWithBundle<PlaceListActivity>(
                        Bundle()
                                .putCategoryIds(listCategories)
                                .putCategoryId(Constants.CategoryId.CATEGORY_ALL)
                                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS.key)
                                .putTitle(getString(R.string.all))
                )
            }
        }
        // Skipped when restoring from saved state, so recreating the fragment does not reissue the
        // two loads.
        if (savedInstanceState == null) {

            // Selects named categories of the given type that have no parent and whose id equals
            // the id in the arguments, then hands the query to loadCategoriesWithChild.
            CategorySqlBuilder()
                    .withName()
                    .filterByType { FilterOption.EQ(it, type) }
                    .filterByParentId { FilterOption.ISNULL(it) }
                    .filterById { FilterOption.EQ(it, arguments!!.getCategoryId()) }
                    .let { viewModel.loadCategoriesWithChild(it as CategorySqlBuilder) }

            // Loads recommended items (flag equal to 1) with name, category id, address and photo
            // flag, regardless of which category was requested.
            ItemSqlBuilder()
                    .withName()
                    .withCategoryId()
                    .withAddress()
                    .withHasPhoto()
                    .filterByRecommended { FilterOption.EQ(it, 1) }
                    .let { itemViewModel.loadItems(it) }
        }
    }

    override fun onCategoriesLoaded(data: List<ExpandableItemCategory>) {
        // Flattens the loaded tree into ids. A parent with no children contributes its own id;
        // otherwise only its children's ids are kept. For example, parent 3 with no children and
        // parent 4 with children 5 and 7 give [3, 5, 7].
        listCategories = data.flatMap {
            if (it.itemCategory.childCategories.isEmpty())
                listOf(it.itemCategory.parentCategory.id)
            else it.itemCategory.childCategories.map { it.id }
        }
    }



}
