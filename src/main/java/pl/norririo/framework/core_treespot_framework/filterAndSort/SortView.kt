/*
 * Defines what a sort UI offers: the picked option, or null, and a stream of button titles.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption

interface SortView {

    fun gatherSortOption(): CollectionSortOption?

    fun getButtonTitleEmitter(): Observable<String>
}
