/*
 * Plain stage names with no data, declared in the order they happen.
 */
package pl.norririo.framework.core_treespot_framework.router

/**
 * Stages of building the basic (GPX) router and then the navigation router.
 */
enum class RouterState {
    PREPARING, CREATED, NAVIGATION_PREPARING, NAVIGATION_CREATED
}
