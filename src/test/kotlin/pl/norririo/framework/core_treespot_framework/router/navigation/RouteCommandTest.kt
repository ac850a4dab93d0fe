/*
 * Checks how a RouteCommand turns a point type, a distance and a turn angle into Polish
 * instruction text, an arrow drawable and a distance suffix. String resources are read through the
 * Robolectric application context.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_treespot_framework.R

@RunWith(RobolectricTestRunner::class)
class RouteCommandTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds the command with zero distance, so only the type and the angle shape the text. The
     * assertions show negative angles turning left and positive ones turning right.
     */
    private fun text(type: RoutePointType, angle: Double) = RouteCommand(type, 0.0, angle).getCommandText(context)

    @Test
    fun describesTheTurnByItsAngle() {
        assertEquals("Prosto", text(RoutePointType.TURN, 10.0))
        assertEquals("Skręć lekko w prawo", text(RoutePointType.TURN, 45.0))
        assertEquals("Skręć w lewo", text(RoutePointType.TURN, -90.0))
        assertEquals("Skręć ostro w lewo", text(RoutePointType.TURN, -150.0))
        // At 175 degrees the turn is almost a full reversal, so it reads as turning back rather
        // than as a sharp right.
        assertEquals("Zawróć", text(RoutePointType.TURN, 175.0))
        assertEquals("Na skrzyżowaniu w prawo", text(RoutePointType.CROSS, 90.0))
        // A cross at -90 degrees takes the left-turn arrow, so the image follows the sign of the
        // angle just as the text does.
        assertEquals(R.drawable.navigation_turn_left, RouteCommand(RoutePointType.CROSS, 0.0, -90.0).getCommandImageResourceId())
    }

    @Test
    fun addsTheDistanceInMetresOrKilometres() {
        // 250.7 m shows as 250, so the metres are cut rather than rounded, and the text ends with
        // a space.
        assertEquals("Skręć w prawo za 250 m ", RouteCommand(RoutePointType.TURN, 250.7, 90.0).getTextWithDistance(context))
        // 1500 m switches to kilometres and shows as 1.5 km, while 12600 m shows as 12 km,
        // dropping the fraction at the larger value.
        assertEquals("Koniec trasy za 1.5 km ", RouteCommand(RoutePointType.FINISH, 1500.0, 0.0).getTextWithDistance(context))
        assertEquals("Koniec trasy za 12 km ", RouteCommand(RoutePointType.FINISH, 12600.0, 0.0).getTextWithDistance(context))
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesACommandAlreadyPassed() {
        // A negative distance means the command lies behind, and it is refused with
        // IllegalArgumentException.
        RouteCommand(RoutePointType.TURN, -1.0, 90.0).getTextWithDistance(context)
    }
}
