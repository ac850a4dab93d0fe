/*
 * Configures the category filter dialog with its own layout and a stock view-holder manager. It is
 * open so MapFilterCategoryDialog can add handling on dismissal.
 */
package pl.norririo.treespot.framework.screen.filter

import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.treespot.framework.R

open class FilterCategoryDialog : BaseFilterCategoryDialog() {
    override val layoutId = R.layout.fragment_tree_category_list
    /**
     * Lazy, so layoutInflater is read on first use rather than during construction.
     */
    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }
}
