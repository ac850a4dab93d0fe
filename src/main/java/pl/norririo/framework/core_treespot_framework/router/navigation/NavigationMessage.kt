/*
 * Carries one navigation update to the caller: route state, status text, image resource, current
 * and total distance, speed, and the sound collections to play.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

data class NavigationMessage(val state: NavigationState,
                             val statusText: String,
                             val imageResource: Int,
                             val currentDistance: Double,
                             val currentSpeed: Double,
                             val totalDistance: Double,
                             val sounds: List<SoundResCollection>) {

    companion object{
        /**
         * Builds a message for the given state with empty text, image resource 0, zero distances
         * and speed, and no sounds.
         */
        fun createDefault(state: NavigationState) = NavigationMessage(state,
                                                                      "",
                                                                      0,
                                                                      0.0,
                                                                      0.0,
                                                                      0.0,
                                                                      emptyList())

    }

}
