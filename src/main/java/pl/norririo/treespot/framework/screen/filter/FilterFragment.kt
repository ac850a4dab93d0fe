package pl.norririo.treespot.framework.screen.filter

import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.treespot.framework.R

class FilterFragment : TreespotFilterFragment() {
    override val layoutId = R.layout.fragment_filter
    /**
     * Each fragment gets its own dialog instance; the property is var so it can be replaced.
     */
    override var categoryFilterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()
}
