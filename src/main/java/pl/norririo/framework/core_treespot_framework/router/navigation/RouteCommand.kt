/*
 * Describes one navigation instruction: the point type, the distance left to it and a signed turn
 * angle. It turns these into localized text and a drawable resource ID. getCommandText ranks the
 * absolute angle against the TurnAngle bounds, with a positive angle meaning right. It then
 * combines the result with the point type. getTextWithDistance appends the formatted distance to
 * that text.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import java.text.DecimalFormat
import kotlin.math.abs
import pl.norririo.framework.core_treespot_framework.R

class RouteCommand(val type: RoutePointType, var distance: Double, var angle: Double) {

    fun getTextWithDistance(context: Context) =
        String.format(
            "%s %s %s",
            getCommandText(context),
            context.getString(R.string.navigation_in),
            prepareDistanceString(distance)
        )

    /**
     * Example: 12345 gives "12 km ", 1234.5 gives "1.23 km " in the default locale's format, and
     * exactly 1000 gives "1000 m ". Every result ends with a space.
     */
    private fun prepareDistanceString(distance: Double) =
        when {
            distance >= 10000 -> {
                "${(distance / 1000).toInt()} km "
            }
            distance > 1000 && distance < 10000 -> {
                "${DecimalFormat("#.##").format(distance / 1000)} km "
            }
            distance < 0 -> {
                throw IllegalArgumentException("Distance cant be negative")
            }
            else -> {
                "${distance.toInt()} m "
            }
        }

    fun getCommandText(context: Context): String? {
        if (type == RoutePointType.FINISH) {
            return context.getString(R.string.navigation_finish)
        } else if (type == RoutePointType.START) {
            return context.getString(R.string.navigation_start)
        } else {
            // Left is the default, so an angle of 0 or below reads as left unless it falls in the
            // straight band.
            var action = context.getString(R.string.navigation_to_the_left)
            if (angle > 0) {
                action = context.getString(R.string.navigation_to_the_right)
            }

            val absAngle = abs(angle)
            var isTurn = false
            // The first matching bound wins. The band between LOW and HARD keeps the plain left or
            // right word. Angles within MIN_TURN_ANGLE of 180 become turn around.
            when {
                absAngle < TurnAngle.MIN_TURN_ANGLE.angle -> {
                    action = context.getString(R.string.navigation_straight)
                }
                absAngle < TurnAngle.LOW_TURN_ANGLE.angle -> {
                    isTurn = true
                    action = context.getString(
                        R.string.navigation_command_format,
                        context.getString(R.string.navigation_low_turn),
                        action
                    )
                }
                absAngle < TurnAngle.HARD_TURN_ANGLE.angle -> {
                    isTurn = true
                }
                absAngle < 180 - TurnAngle.MIN_TURN_ANGLE.angle -> {
                    isTurn = true
                    action = context.getString(
                        R.string.navigation_command_format,
                        context.getString(R.string.navigation_hard_turn),
                        action
                    )
                }
                else -> {
                    action = context.getString(R.string.navigation_turn_around)
                }
            }

            val commandText: String?
            commandText = when (type) {
                RoutePointType.TURN -> {
                    if (isTurn) {
                        context.getString(
                            R.string.navigation_command_format,
                            context.getString(R.string.navigation_turn),
                            action
                        )
                    } else {
                        action
                    }
                }
                RoutePointType.CROSS -> context.getString(
                    R.string.navigation_command_format,
                    context.getString(R.string.navigation_at_the_crossroads),
                    action
                )
                RoutePointType.DANGER -> context.getString(R.string.navigation_danger)
                RoutePointType.ATTRACTION -> context.getString(R.string.navigation_attraction)
                else -> {
                    null
                }
            }
            return commandText
        }
    }

    /**
     * Turn around has no image of its own and shows the left or right arrow by the angle's sign.
     * Types other than the four listed give -1.
     */
    fun getCommandImageResourceId() = when (type) {
        RoutePointType.TURN, RoutePointType.CROSS -> {
            when {
                abs(angle) < TurnAngle.MIN_TURN_ANGLE.angle -> R.drawable.navigation_go_ahead
                angle < 0 -> R.drawable.navigation_turn_left
                else -> R.drawable.navigation_turn_right
            }
        }
        RoutePointType.DANGER ->
            R.drawable.navigation_warning
        RoutePointType.ATTRACTION ->
            R.drawable.navigation_attraction
        else -> -1
    }
}
