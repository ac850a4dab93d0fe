/*
 * Unchecked exception signalling that no route could be found.
 */
package pl.norririo.treespot.core_framework.router.navigation

class RouteNotFoundExeception : RuntimeException("Route couldn't be found") {
}
