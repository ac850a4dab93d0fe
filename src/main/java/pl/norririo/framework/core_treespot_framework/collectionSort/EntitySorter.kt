/*
 * Sorts a held list in place using a chain of comparators, where each later comparator only breaks
 * ties left by earlier ones.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import pl.norririo.library.baseEntity.IdentifiableEntity

class EntitySorter<T : IdentifiableEntity> {
    var sortComparators: List<Comparator<T>> = ArrayList()
    var list: MutableList<T> = ArrayList()

    fun sort(toSort: MutableList<T>? = null): MutableList<T> {
        // A passed list replaces the stored one, so a later call with no argument re-sorts it; the
        // same instance is sorted and returned.
        toSort?.let { list = it }
        // With no comparators, the list comes back in its current order.
        if (sortComparators.isEmpty()) return list
        val comparator = if (sortComparators.size > 1) {
            combineComparators(sortComparators)
        } else {
            sortComparators[0]
        }
        list.sortWith(comparator)
        return list
    }

    private fun combineComparators(sortComparators: List<Comparator<T>>): Comparator<T> {
        var combinedComparator: Comparator<T> = sortComparators[0]
        var i = 1
        val size = sortComparators.size
        while (i < size) {
            // For [byName, byDate], two items with equal names fall back to date order.
            combinedComparator = combinedComparator.then(sortComparators[i])
            i++
        }
        return combinedComparator
    }
}
