/*
 * Lists the service tasks this app runs, each paired with an integer, grouped into the lists the
 * base provider asks for; the quest and audio guide groups are empty.
 */
package pl.norririo.treespot.ziemia_lubaczowska.service

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.BaseTreespotServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

class TreespotServiceTaskProvider(synchronizationPreferences: SynchronizationPreferences) :
    BaseTreespotServiceTaskProvider(synchronizationPreferences) {
    /**
     * The getter builds a new list on each read; the four tasks carry 110, 100, 90 and 80, falling
     * in listed order.
     */
    override val allServiceTasks: List<Pair<ServiceTask, Int>>
        get() = listOf(
            TreespotTaskConstants.CREATE_BASE_ROUTER_TASK to 110,
            TreespotTaskConstants.LOAD_GPX_FILES to 100,
            TreespotTaskConstants.DOWNLOAD_GPX_TASK to 90,
            TreespotTaskConstants.UPDATE_DATABASE_TASK to 80
        )
    /**
     * The photo and panorama groups each hold one task paired with 1.
     */
    override val offlinePhotoTasks: List<Pair<ServiceTask, Int>>
        get() = listOf(
            TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1
        )

    override val questMultimediaTasks: List<Pair<ServiceTask, Int>>
        get() = listOf()

    override val audioGuideMultimediaTasks: List<Pair<ServiceTask, Int>>
        get() = listOf()
    override val panoramasTasks: List<Pair<ServiceTask, Int>>
        get() = listOf(
            TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to 1
        )
}
