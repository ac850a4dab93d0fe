/*
 * Assembles offline download tasks from four lists supplied by subclasses and filters them by the
 * synchronization preferences. getServiceTasks returns the list for one OfflineDataType only when
 * that type is synchronized. offlineDataServiceTasks joins these results over every enum value, in
 * declaration order. Each pair holds a task and an optional priority.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

abstract class BaseTreespotServiceTaskProvider(private val synchronizationPreferences: SynchronizationPreferences) :
    ServiceTaskProvider {
    abstract val offlinePhotoTasks: List<Pair<ServiceTask, Int?>>
    abstract val audioGuideMultimediaTasks: List<Pair<ServiceTask, Int?>>
    abstract val questMultimediaTasks: List<Pair<ServiceTask, Int?>>
    abstract val panoramasTasks: List<Pair<ServiceTask, Int?>>

    /**
     * Rebuilt on every read, so the result follows the current preferences.
     */
    override val offlineDataServiceTasks: List<Pair<ServiceTask, Int?>>
        get() {
            val tasks = mutableListOf<Pair<ServiceTask, Int?>>()
            // Types that are not synchronized add nothing. For example, with only PHOTOS
            // synchronized, the result equals offlinePhotoTasks.
            for (type in OfflineDataType.values()) {
                tasks.addAll(getServiceTasks(type))
            }
            return tasks
        }


    override fun getServiceTasks(offlineDataType: OfflineDataType): List<Pair<ServiceTask, Int?>> {
        val tasks = mutableListOf<Pair<ServiceTask, Int?>>()
        if (synchronizationPreferences.isSynchronized(offlineDataType)) {
            // Any other OfflineDataType value falls into the empty else branch and gives an empty
            // list, even when synchronized.
            when (offlineDataType) {
                OfflineDataType.PHOTOS -> tasks.addAll(offlinePhotoTasks)
                OfflineDataType.QUEST_MULTIMEDIA -> tasks.addAll(questMultimediaTasks)
                OfflineDataType.AUDIO_GUIDE_MULTIMEDIA -> tasks.addAll(audioGuideMultimediaTasks)
                OfflineDataType.PANORAMAS -> tasks.addAll(panoramasTasks)
                else -> {

                }
            }
        }
        return tasks
    }
}
