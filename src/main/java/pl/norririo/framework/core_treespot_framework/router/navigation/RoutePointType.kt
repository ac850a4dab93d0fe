/*
 * Names the roles a point on a navigation route can have.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Role of a route point; every type other than NORMAL gives a navigation command.
 */
enum class RoutePointType {
    NORMAL, START, FINISH, TURN, CROSS, DANGER, ATTRACTION
}
