/*
 * Defines three actions that load items into an AbstractSimpleItemListFragment, each paired with
 * the string key of a Task. Each action calls loadItems with a lambda that adds one filter to the
 * object it receives. Tasks holds the Task objects whose keys the pairs read.
 */
package pl.norririo.framework.treespot_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class ItemListTaskFactory {
    companion object {
        // Each pair binds a fragment action to the key of the task it runs under
        val loadByCategoryIds: Pair<(List<Int>, AbstractSimpleItemListFragment<*>) -> Unit, String> =
            { ids: List<Int>, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { it.filterByAnyCategoryId { FilterOption.IN(it, ids) } }
            } to Tasks.LOAD_BY_CATEGORY_IDS.key

        /**
         * Matches items by type with EQ against the given CategoryType. The inner `it` belongs to
         * the filter lambda, not to loadItems.
         */
        val loadByCategoryType: Pair<(CategoryType, AbstractSimpleItemListFragment<*>) -> Unit, String> =
            { type: CategoryType, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { it.filterByType { FilterOption.EQ(it, type) } }
            } to Tasks.LOAD_BY_CATEGORY_TYPE.key

        /**
         * The single-id form of loadByCategoryIds: one id goes to filterByAnyCategoryId with EQ,
         * where the list form uses IN. For example, id 5 becomes EQ(it, 5).
         */
        val loadByCategoryId: Pair<(Int, AbstractSimpleItemListFragment<*>) -> Unit, String> =
            { id: Int, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { it.filterByAnyCategoryId { FilterOption.EQ(it, id) } }
            } to Tasks.LOAD_BY_CATEGORY_ID.key
    }

    /**
     * These Task objects supply the keys read by the pairs above. RouterMapTaskFactory pairs
     * LOAD_BY_CATEGORY_TYPE directly.
     */
    object Tasks {
        val LOAD_BY_CATEGORY_ID = Task("LOAD_BY_CATEGORY_ID")
        val LOAD_BY_CATEGORY_IDS = Task("LOAD_BY_CATEGORY_IDS")
        val LOAD_BY_CATEGORY_TYPE = Task("LOAD_BY_CATEGORY_TYPE")
    }
}
