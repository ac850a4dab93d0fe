/*
 * Tracks a user's progress along a fixed list of route points. The constructor builds the
 * cumulative distance of every point and a list of sound cues placed ahead of each point that is
 * neither NORMAL nor START. Each moveUserToLocation call updates a rolling speed average and snaps
 * the location to the nearest segment. While navigating, it also recomputes the distance covered
 * and the index of the next command point. state() derives the navigation state from that shared
 * position data and keeps FINISHED once reached; getStatusText and getStatusImageResourceId both
 * go through state() and the next command.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context
import kotlin.math.abs
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.router.RoutePoint
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class NavigationRoute(points: List<RoutePoint>) :
    Route(points) {

    /**
     * A user farther than this from the nearest segment, in the units distanceToPoint returns,
     * counts as OUT_OF_ROUTE.
     */
    private val K_MAX_USER_DISTANCE_FROM_ROUTE = 100
    /**
     * Sound cues are placed this far before their target distance, and a gap must exceed it to get
     * a DISTANCE_0 cue.
     */
    private val K_ROUTE_SOUND_SET_COMMAND_MARGIN = 15

    /**
     * Index of the first point of the segment nearest the user, as found by
     * calculateUserDistanceToRoute.
     */
    private var currentPointIndex: Int = 0
    /**
     * Index of the first non-NORMAL point after currentPointIndex; it keeps its old value when no
     * such point follows.
     */
    private var nextCommandIndex: Int = 0
    /**
     * Stays -1 when the route has fewer than two points, so no segment was measured.
     */
    private var userDistanceToRoute: Double = 0.0
    var currentSpeed: Double = 0.0
    var currentDistance: Double = 0.0
    var distance: Double
    /**
     * distances[i] is the cumulative length from the first point to point i, so distances[0] is
     * always 0.
     */
    private var distances = listOf<Double>()
    private var userRouteLocation: LatLngAlt? = null
    private var userLocation: LatLngAlt? = null
    /**
     * Holds at most four samples, because the oldest is dropped before adding once there are more
     * than three.
     */
    var lastSpeeds: MutableList<Double> = mutableListOf()
    val soundSetList = arrayListOf<RouteSoundSet>()

    /**
     * Updated only when a speed sample is taken.
     */
    private var lastUpdateTime = System.currentTimeMillis()
    private var lastState = NavigationState.NONE

    /**
     * Example: gaps of 100 and 50 between three points give distances [0, 100, 150] and a total
     * distance of 150.
     */
    init {
        var lastDistance = 0.0
        val distances = arrayListOf<Double>()
        for (index in points.indices) {
            distances.add(lastDistance)
            if (index < points.size - 1) {
                lastDistance += points[index].distanceToPoint(points[index + 1])
            }
        }
        this.distances = distances
        this.distance = lastDistance
        // Must run after distances is assigned, since initCommands and getCommandAtIndex read it.
        initCommands()
    }

    /**
     * currentDistance is still 0 here, so command.distance equals distances[index]; lastDistance
     * holds the cumulative distance of the previous command point.
     */
    private fun initCommands() {

        var lastDistance = 0.0

        points.forEachIndexed { index, point ->
            if (point.type != RoutePointType.NORMAL && point.type != RoutePointType.START) {
                val command = getCommandAtIndex(index)
                // Gap from the previous command point. Example: previous at 300 and this at 1000
                // gives 700, so a DISTANCE_500 cue goes at 500 and the main cue at 985.
                val commandDistance = command.distance - lastDistance
                var commandElementDistance = distances[index]
                var routeSoundType = RouteSoundType.NO_SOUND
                var secondRouteSoundType = RouteSoundType.NO_SOUND
                var secondCommandElementDistance = 0.0

                // An early announcement is added at the largest distance step that fits before the command
                if (index > 0) {
                    when {
                        commandDistance > 1000 -> {
                            secondRouteSoundType = RouteSoundType.DISTANCE_1000
                            secondCommandElementDistance = command.distance - 1000.0
                        }
                        commandDistance > 500 -> {
                            secondRouteSoundType = RouteSoundType.DISTANCE_500
                            secondCommandElementDistance = command.distance - 500.0
                        }
                        commandDistance > 200 -> {
                            secondRouteSoundType = RouteSoundType.DISTANCE_200
                            secondCommandElementDistance = command.distance - 200.0
                        }
                        commandDistance > 100 -> {
                            secondRouteSoundType = RouteSoundType.DISTANCE_100
                            secondCommandElementDistance = command.distance - 100.0
                        }
                        commandDistance > 50 -> {
                            secondRouteSoundType = RouteSoundType.DISTANCE_50
                            secondCommandElementDistance = command.distance - 50.0
                        }
                        // For a gap over 15 but at most 50, the main cue becomes DISTANCE_0 at
                        // lastDistance + 15 - 15, which is the previous command point itself.
                        // Example: previous at 100 and this at 130 gives a cue at 100.
                        commandDistance > K_ROUTE_SOUND_SET_COMMAND_MARGIN -> {
                            routeSoundType = RouteSoundType.DISTANCE_0
                            commandElementDistance = lastDistance + K_ROUTE_SOUND_SET_COMMAND_MARGIN
                        }
                    }
                }

                if (secondRouteSoundType != RouteSoundType.NO_SOUND) {
                    val secondCommand = RouteSoundSet(command, secondRouteSoundType)
                    secondCommand.distanceAtRoute = secondCommandElementDistance
                    soundSetList.add(secondCommand)
                }

                // Every command point gets this cue; it stays NO_SOUND unless the DISTANCE_0
                // branch ran. The first point and gaps of 15 or less get no early cue.
                val soundSet = RouteSoundSet(command, routeSoundType)
                soundSet.distanceAtRoute = commandElementDistance - K_ROUTE_SOUND_SET_COMMAND_MARGIN
                soundSetList.add(soundSet)

                lastDistance = distances[index]
            }
        }
    }

    /**
     * The distance is measured from the user's current position, so the same point yields a
     * shrinking distance as currentDistance grows. The first and last points always get angle 0.
     */
    private fun getCommandAtIndex(index: Int): RouteCommand {
        val point = points[index]
        var turnAngle = 0.0
        if (index > 0 && index < points.size - 1) {
            // Normalize the turn angle to the range -180..180
            turnAngle = point.angleToPoint(points[index - 1]) - point.angleToPoint(points[index + 1]) - 180
            if (turnAngle > 180) {
                turnAngle -= 360
            } else if (turnAngle < -180) {
                turnAngle += 360
            }
        }
        return RouteCommand(point.type, distances[index] - currentDistance, turnAngle)
    }

    fun moveUserToLocation(location: LatLngAlt) {
        // A fix with a zero latitude or longitude is dropped before any state changes.
        if (location.latitude == 0.0 || location.longitude == 0.0) {
            return
        }
        if (userLocation != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Metres per second times 3.6 gives kilometres per hour. Example: 10 covered in 2000
            // ms gives 5 × 3.6 = 18.
            val speed =
                location.distanceToPoint(userLocation!!) / ((currentTimeMillis - lastUpdateTime).toDouble() / 1000f) * 3.6
            if (lastSpeeds.size > 3) {
                lastSpeeds.removeAt(0)
            }
            lastSpeeds.add(speed)
            currentSpeed = lastSpeeds.average()
            lastUpdateTime = currentTimeMillis
        }
        userLocation = location
        // Must come before state() and calculateCurrentDistance, which read userDistanceToRoute,
        // currentPointIndex and userRouteLocation set here.
        calculateUserDistanceToRoute(location)
        if (state() == NavigationState.NAVIGATING) {
            calculateCurrentDistance()
        }

        // The last point is FINISH, so a match is found whenever currentPointIndex is below the
        // last index.
        for (index in currentPointIndex + 1 until points.size) {
            if (points[index].type != RoutePointType.NORMAL) {
                nextCommandIndex = index
                break
            }
        }
    }

    private fun calculateCurrentDistance() {

        var distanceFromPoint = 0.0
        // On the final segment, landing exactly on the last point moves the index to that point
        // and leaves currentDistance unchanged.
        if (currentPointIndex == points.size - 2 && userRouteLocation?.distanceToPoint(points.last()) == 0.0) {
            currentPointIndex = points.size - 1
        } else {
            if (userRouteLocation != null) {
                distanceFromPoint =
                    userRouteLocation!!.distanceToPoint(points[currentPointIndex])
            }
            // Example: distances[2] = 150 and a snapped position 30 past point 2 gives 180.
            currentDistance = distances[currentPointIndex] + distanceFromPoint
        }
    }

    /**
     * Measures each consecutive pair as a segment and keeps the nearest one. index trails the loop
     * by one, so it equals the segment's start index. Strict < keeps the earlier segment on a tie.
     */
    private fun calculateUserDistanceToRoute(userLocation: LatLngAlt) {
        userDistanceToRoute = -1.0
        var previousPoint: RoutePoint? = null
        var index = -1
        for (point in points) {
            if (previousPoint != null) {
                val closestPoint = userLocation.closestPointBetween(point, previousPoint)
                val distanceToRoute = userLocation.distanceToPoint(closestPoint)
                if (distanceToRoute < userDistanceToRoute || userDistanceToRoute < 0) {
                    userDistanceToRoute = distanceToRoute
                    currentPointIndex = index
                    userRouteLocation = closestPoint
                }
            }
            index++
            previousPoint = point
        }
    }

    fun getStatusText(context: Context) = when (state()) {
        NavigationState.WAITING_FOR_LOCATION -> context.getString(R.string.navigation_waiting_for_location)
        NavigationState.OUT_OF_ROUTE -> context.getString(R.string.navigation_out_of_route)
        NavigationState.FINISHED -> context.getString(R.string.navigation_destination_reached)
        NavigationState.NAVIGATING -> {
            // A START command is shown without a distance.
            if (getNextCommand().type == RoutePointType.START) {
                getNextCommand().getCommandText(context)
            } else {
                getNextCommand().getTextWithDistance(context)
            }
        }
        else -> null
    }

    private fun getNextCommand(): RouteCommand {
        return getCommandAtIndex(nextCommandIndex)
    }

    /**
     * The checks run in order, and FINISHED is stored, so once reached every later call returns
     * FINISHED. NAVIGATING is returned without being stored in lastState.
     */
    fun state(): NavigationState {

        if (lastState == NavigationState.FINISHED) {
            return NavigationState.FINISHED
        } else if (userLocation == null) {
            lastState = NavigationState.WAITING_FOR_LOCATION
        } else if (userDistanceToRoute > K_MAX_USER_DISTANCE_FROM_ROUTE) {
            lastState = NavigationState.OUT_OF_ROUTE
        } else if (abs(distance - currentDistance) < 20) {
            lastState = NavigationState.FINISHED
        } else {
            return NavigationState.NAVIGATING
        }
        return lastState
    }

    fun getStatusImageResourceId() = when (state()) {
        NavigationState.WAITING_FOR_LOCATION -> R.drawable.navigation_no_signal
        NavigationState.OUT_OF_ROUTE -> R.drawable.navigation_warning
        NavigationState.FINISHED -> R.drawable.navigation_finish
        NavigationState.NAVIGATING -> getNextCommand().getCommandImageResourceId()
        else -> -1
    }

    fun totalDistance(): Double {
        return distance
    }

}
