/*
 * Pairs a sort's name, id and direction with a comparison function; createCollectionSortOption
 * keeps only name, id and reversed.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import pl.norririo.library.baseEntity.IdentifiableEntity

data class CollectionComparator<in T : IdentifiableEntity>(
    var name: String,
    val id: Int,
    val reversed: Boolean,
    val comparator: (T, T) -> Int
) {
    fun createCollectionSortOption(): CollectionSortOption = CollectionSortOption(name, id, reversed)
}
