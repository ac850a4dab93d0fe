/*
 * Checks that ArgumentProcessor calls the function linked to each argument key found in the
 * bundle. Each function receives the value, converted to CategoryType where needed, together with
 * the saved state. Every handler records what it got in calls, so the list's order shows the order
 * of processing.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.types.CategoryType

@RunWith(RobolectricTestRunner::class)
class ArgumentProcessorTest {

    /**
     * Holds mixed entries: the int paired with its saved bundle, and the category type and title
     * on their own.
     */
    private val calls = mutableListOf<Any>()

    private fun onItemId(itemId: Int, savedInstanceState: Bundle?) { calls += itemId to savedInstanceState }
    private fun onCategoryType(type: CategoryType, savedInstanceState: Bundle?) { calls += type }
    private fun onTitle(title: String, savedInstanceState: Bundle?) { calls += title }

    @Test
    fun callsTheFunctionsOfPresentKeysWithTheirValues() {
        val saved = Bundle()
        val arguments = Bundle().apply {
            putInt("item_id", 5)
            // The string "trip" is expected to arrive as CategoryType.TRIP.
            putString("category_type", "trip")
        }

        // The same saved bundle must come back to the int handler; Bundle does not override
        // equals, so the Pair compares it by reference.
        ArgumentProcessor(saved, arguments).connections {
            addIntConnection("item_id" to ::onItemId)
            addCategoryTypeConnection("category_type" to ::onCategoryType)
            addStringConnection("title" to ::onTitle)
        }.process()

        // strings go first, then category types, then ints; the absent title calls nothing
        assertEquals(listOf<Any>(CategoryType.TRIP, 5 to saved), calls)
    }
}
