/*
 * Contract for screen parts that supply an optional filter option.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

interface FilterView {

   open fun gatherFilterOptions(): FilterOption?

}
