package pl.norririo.framework.core_treespot_framework.router.navigation

import kotlin.math.abs

class AudioManager(var sounds: List<RouteSoundSet>){

    private var lastDistance = 0.0
    private var lastNavigationState = NavigationState.NONE
    fun updateAudio(state: NavigationState, distance: Double) {

        // A new distance is handled only when it moves more than the tolerance from the distance
        // last handled, when it is exactly 0, or when the state changes (off the route the distance
        // along it stays put).
        if (abs(distance - lastDistance) > tolerance || distance == 0.0 || state != lastNavigationState) {

            // On first leaving the route, the queued sounds are saved and an OUT_OF_ROUTE sound is
            // queued. They are restored when the user returns to the route.
            if (state == NavigationState.OUT_OF_ROUTE && lastNavigationState != NavigationState.OUT_OF_ROUTE) {

                cachedAudioList.clear()
                cachedAudioList.addAll(audioList)

                val point = RouteCommand(RoutePointType.NORMAL,0.0,0.0)
                val set = RouteSoundSet(point, RouteSoundType.NO_SOUND)
                set.soundsCollection.add(RouteSoundType.OUT_OF_ROUTE)

                audioList.add(set)

            } else if (state != NavigationState.OUT_OF_ROUTE) {
                audioList.clear()
                audioList.addAll(cachedAudioList)
                cachedAudioList.clear()

                for (set in sounds) {
                    // A set fires when the distance is within 15 of its route distance. For
                    // example, at 100 the sets at 86 to 114 are queued.
                    if (abs(distance - set.distanceAtRoute) < tolerance) {
                        audioList.add(set)
                    }
                }
            }
            lastNavigationState = state
            lastDistance = distance
        }

    }

    /**
     * This drains the queue, so each sound is returned at most once.
     */
    fun getAudio() : List<RouteSoundSet> {
        val sounds = mutableListOf<RouteSoundSet>()
        sounds.addAll(audioList)
        audioList.clear()
        return sounds
    }

    private val tolerance = 15
    private val audioList = mutableListOf<RouteSoundSet>()
    private val cachedAudioList = mutableListOf<RouteSoundSet>()

}
