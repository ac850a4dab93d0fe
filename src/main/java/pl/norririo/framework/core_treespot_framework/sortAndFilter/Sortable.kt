/*
 * Declares the contract for a receiver that applies a collection of sort options.
 */
package pl.norririo.framework.core_treespot_framework.sortAndFilter

import pl.norririo.library.sqlbuilder.sorter.SortOption

interface Sortable {
    fun applySortOptions(sortOptions: Collection<SortOption>)
}
