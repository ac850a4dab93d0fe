/*
 * Checks EntitySorter's chained sorting and CollectionComparatorManager's lookup of a comparator
 * by a sort option. A CollectionComparator carries the same name, number and direction that a
 * CollectionSortOption holds, so each can produce the other.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pl.norririo.library.baseEntity.Entity

class CollectionSortTest {

    private class Place(id: Int, val name: String, val weight: Int) : Entity(id)

    private val byWeight = CollectionComparator<Place>("weight", 1, false) { a, b -> a.weight.compareTo(b.weight) }
    private val byName = CollectionComparator<Place>("name", 2, false) { a, b -> a.name.compareTo(b.name) }

    @Test
    fun sortsByTheFirstComparatorAndBreaksTiesWithTheNext() {
        // Weights 2, 1, 2: place 2 comes first by weight. Places 1 and 3 tie on weight, so their
        // names decide, and "Basznia" precedes "Radruż", giving ids [2, 3, 1].
        val places = mutableListOf(Place(1, "Radruż", 2), Place(2, "Cieszanów", 1), Place(3, "Basznia", 2))
        val sorter = EntitySorter<Place>()
        // The order of this list is the order of precedence: weight first, then name.
        sorter.sortComparators = listOf(Comparator(byWeight.comparator), Comparator(byName.comparator))

        assertEquals(listOf(2, 3, 1), sorter.sort(places).map { it.id })
    }

    @Test
    fun leavesTheListAsItIsWithoutComparators() {
        val places = mutableListOf(Place(1, "b", 2), Place(2, "a", 1))

        // With no comparators set, sort keeps the input order [1, 2], although sorting by weight
        // would swap it.
        assertEquals(listOf(1, 2), EntitySorter<Place>().sort(places).map { it.id })
    }

    @Test
    fun picksTheComparatorOfASortOptionWithItsDirection() {
        val manager = CollectionComparatorManager(listOf(byWeight, byName))

        // The option matches byName on name and number; its true direction yields a reversed copy,
        // which is not equal to byName itself.
        val picked = manager.getByCollectionSortOption(CollectionSortOption("name", 2, true))

        assertEquals(byName.copy(reversed = true), picked)
        assertEquals(CollectionSortOption("name", 2, true), picked!!.createCollectionSortOption())
        // An option that matches no comparator yields null.
        assertNull(manager.getByCollectionSortOption(CollectionSortOption("other", 3, false)))
    }
}
