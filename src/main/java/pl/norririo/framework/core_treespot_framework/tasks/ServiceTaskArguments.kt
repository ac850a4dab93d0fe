/*
 * Holds shared key names for arguments passed to service tasks, such as offline map zoom limits,
 * map bounds and the elevation model.
 */
package pl.norririo.framework.core_treespot_framework.tasks

interface ServiceTaskArguments {

    companion object {
        const val MAX_OFFLINE_MAP_ZOOM = "maxOfflineMapsZoom"
        const val MIN_OFFLINE_MAP_ZOOM = "minOfflineMapsZoom"
        const val OFFLINE_MAP_BOUNDS = "offlineMapsBounds"
        const val ELEVATION_MODEL = "elevationModel"
    }
}
