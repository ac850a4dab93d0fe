/*
 * The role of a node within a route: ordinary, start, finish, or an error value.
 */
package pl.norririo.framework.core_treespot_framework.types

enum class RouteNodeType {
    NORMAL,
    START,
    FINISH,
    ERROR
}
