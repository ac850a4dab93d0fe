/*
 * Possible states reported by a route during navigation.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

enum class NavigationState {
    NONE, WAITING_FOR_LOCATION, NAVIGATING, OUT_OF_ROUTE, FINISHED;
}
