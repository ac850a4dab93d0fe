/*
 * Links store-list loading actions to string task keys. Each companion value is a Pair: its first
 * element is a lambda that calls the fragment's loadList, and its second element is the key that
 * names the action.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class StoreListTaskFactory {
    companion object {
        val loadByCategoryIds = { ids: List<Int>, fragment: AbstractStoreListFragment ->
            fragment.loadList {
                // The callback receives the column placeholder and builds an IN condition, so a
                // row matches when its category is any of the given ids.
                it.filterByCategoryId { stringPlaceHolder ->
                    FilterOption.IN(column = stringPlaceHolder, arguments = ids)
                }
            }
        } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS.key

        val loadByCategoryId = { id: Int, fragment: AbstractStoreListFragment ->
            fragment.loadList {
                // Like the list variant, but an EQ condition matches one category id.
                it.filterByCategoryId { stringPlaceHolder ->
                    FilterOption.EQ(column = stringPlaceHolder, to = id)
                }
            }
        } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key

        /**
         * loadList runs without a filter, so no category restriction applies.
         */
        val loadAll =
            { fragment: AbstractStoreListFragment -> fragment.loadList() } to Tasks.LOAD_ALL

    }

    interface Tasks {
        companion object {
            val LOAD_ALL = "LOAD_ALL"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
        }
    }
}
