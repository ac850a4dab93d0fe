/*
 * Adds one item to an empty planner, checks it is found only under its own PlannerType and listed
 * by loadItems, then removes it and expects a count of 0. The writes go through onWorker, and the
 * reads block on the repository's Singles.
 */
package pl.norririo.framework.treespot_framework.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_database.types.PlannerType
import pl.norririo.framework.treespot_framework.TestDatabase
import pl.norririo.framework.treespot_framework.TestDatabase.onWorker

@RunWith(RobolectricTestRunner::class)
class PlannerRepositoryTest {

    @Test
    fun anAddedItemIsInThePlannerUnderItsTypeOnlyUntilItIsRemoved() {
        TestDatabase.start()
        val repository = PlannerRepository()

        onWorker { repository.addToPlanner(5, PlannerType.REGULAR_TREESPOT) }

        assertTrue(repository.isInPlanner(5, PlannerType.REGULAR_TREESPOT).blockingGet())
        // The same id under another PlannerType must not count as planned.
        assertFalse(repository.isInPlanner(5, PlannerType.STORE).blockingGet())
        assertEquals(listOf(5), repository.loadItems().blockingGet().map { it.id })

        onWorker { repository.removeFromPlanner(5, PlannerType.REGULAR_TREESPOT) }

        assertFalse(repository.isInPlanner(5, PlannerType.REGULAR_TREESPOT).blockingGet())
        // After removal, the count of planned items is 0, not just the lookup for id 5.
        assertEquals(0, repository.itemsInPlanner().blockingGet())
    }
}
