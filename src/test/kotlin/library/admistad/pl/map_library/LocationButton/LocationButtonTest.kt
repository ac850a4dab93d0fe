/*
 * Checks LocationButton's state cycle IDLE → FOLLOW_LOCATION → COMPASS → IDLE. Disabled states are
 * skipped, and the button throws when no state is left enabled.
 */
package library.admistad.pl.map_library.LocationButton

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationButtonTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with a fresh button in
     * IDLE and no disabled states.
     */
    private val button = LocationButton(RuntimeEnvironment.getApplication())

    @Test
    fun clicksCycleIdleFollowCompass() {
        assertEquals(LocationButtonState.IDLE, button.currentState)
        button.changeToNextState()
        assertEquals(LocationButtonState.FOLLOW_LOCATION, button.currentState)
        button.changeToNextState()
        assertEquals(LocationButtonState.COMPASS, button.currentState)
        button.changeToNextState()
        assertEquals(LocationButtonState.IDLE, button.currentState)
    }

    @Test
    fun disabledStateIsSkipped() {
        // With FOLLOW_LOCATION disabled, the next state after IDLE is COMPASS.
        button.disableState(LocationButtonState.FOLLOW_LOCATION)
        button.changeToNextState()
        assertEquals(LocationButtonState.COMPASS, button.currentState)
    }

    @Test(expected = IllegalArgumentException::class)
    fun noEnabledStateThrows() {
        // All states are disabled, including the current IDLE, so changeToNextState has nothing to
        // move to and throws IllegalArgumentException.
        LocationButtonState.values().forEach { button.disableState(it) }
        button.changeToNextState()
    }
}
