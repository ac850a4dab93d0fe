/*
 * Groups the announcement sounds for one route command; the list starts from the constructor's
 * sound type and can grow later.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

/**
 * Sounds announcing a command, played when the user reaches distanceAtRoute along the route.
 */
class RouteSoundSet(val command: RouteCommand, val type: RouteSoundType) {

    /**
     * Mutable and 0.0 until a caller sets it.
     */
    var distanceAtRoute: Double = 0.0

    /**
     * NO_SOUND starts an empty collection.
     */
    val soundsCollection: MutableList<RouteSoundType> =
        if (type == RouteSoundType.NO_SOUND) mutableListOf() else mutableListOf(type)
}
