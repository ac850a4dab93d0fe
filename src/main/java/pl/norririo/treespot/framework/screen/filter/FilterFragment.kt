/*
 * Sets the filter screen's layout and category dialog. It also trims the offered filter models
 * when the screen was opened for a list restricted to categories.
 */
package pl.norririo.treespot.framework.screen.filter

import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R

class FilterFragment : TreespotFilterFragment() {
    override val layoutId = R.layout.fragment_filter
    override var categoryFilterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()

    /** A list restricted to categories keeps them: its panel offers no category tree, whose choice would replace them. */
    override fun linkToFilterModels(it: List<FilterModelType>) = with(ItemListTaskFactory.Tasks) {
        // With null arguments the check is false, so the list comes back unchanged. If either
        // category task key is present, every CategoryDialog model is dropped and the rest keep
        // their order.
        if (arguments?.run { taskExists(LOAD_BY_CATEGORY_ID.key) || taskExists(LOAD_BY_CATEGORY_IDS.key) } == true)
            it.filterNot { model -> model is FilterModelType.CategoryDialog } else it
    }
}
