/*
 * Turns a CollectionSortOption back into a comparator by matching its id, then overrides the
 * direction with the option's reversed flag.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import pl.norririo.library.baseEntity.IdentifiableEntity

class CollectionComparatorManager<T : IdentifiableEntity>(private val comparatorList: List<CollectionComparator<T>>) {

    fun getByCollectionSortOption(collectionSortOption: CollectionSortOption) =
        getById(collectionSortOption.id)?.copy(reversed = collectionSortOption.reversed)

    /**
     * Linear scan that returns the first match; unknown ids give null, and with duplicate ids
     * later entries are never reached.
     */
    fun getById(id: Int): CollectionComparator<T>? {
        comparatorList.forEach {
            if (it.id == id) return it
        }
        return null
    }
}
