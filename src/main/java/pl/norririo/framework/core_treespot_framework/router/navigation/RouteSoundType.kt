/*
 * Enumerates six distance announcements from 1000 down to 0, one for leaving the route, and
 * silence.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Voice announcements: the distance left to a command, or leaving the route.
 */
enum class RouteSoundType {
    NO_SOUND, DISTANCE_1000, DISTANCE_500, DISTANCE_200, DISTANCE_100, DISTANCE_50, DISTANCE_0, OUT_OF_ROUTE
}
