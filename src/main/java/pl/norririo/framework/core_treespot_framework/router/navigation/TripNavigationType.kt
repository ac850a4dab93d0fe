/*
 * Lists the three navigation modes a user can pick; two of them lead to the trip's start.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Ways of navigating a trip picked in the navigation dialog.
 */
enum class TripNavigationType {
    ON_TRIP_BY_ROUTER, TO_START_BY_ROUTER, TO_START_BY_GOOGLE
}
