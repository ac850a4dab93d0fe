/*
 * Declares the contract for a receiver that applies a collection of filter options.
 */
package pl.norririo.framework.core_treespot_framework.sortAndFilter

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

interface Filterable {
    fun applyFilterOptions(filterOptions: Collection<FilterOption>)
}
