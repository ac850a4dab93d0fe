/*
 * Checks that BaseTreespotServiceTaskProvider hands out an offline data type's download tasks only
 * while SynchronizationPreferences marks that type synchronized. The preferences are read on every
 * call, so changing the set after the provider is built changes its answers.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

class BaseTreespotServiceTaskProviderTest {

    private val preferences = object : SynchronizationPreferences {
        // Photos start synchronized; panoramas are added partway through the test.
        val synchronized = mutableSetOf(OfflineDataType.PHOTOS)
        override fun isSynchronized(offlineDataType: OfflineDataType) = offlineDataType in synchronized
        // Writes and the Wi-Fi setting do nothing here; the test changes state only through
        // synchronized.
        override fun putSynchronizeValue(offlineDataType: OfflineDataType, value: Boolean) {}
        override fun synchronizeOverWifiOnly() = false
        override fun putSynchronizeOverWifi(value: Boolean) {}
    }

    private val provider = object : BaseTreespotServiceTaskProvider(preferences) {
        override val allServiceTasks: List<Pair<ServiceTask, Int?>> = listOf(TreespotTaskConstants.UPDATE_DATABASE_TASK to 80)
        override val offlinePhotoTasks: List<Pair<ServiceTask, Int?>> = listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1)
        override val audioGuideMultimediaTasks: List<Pair<ServiceTask, Int?>> = listOf(TreespotTaskConstants.DOWNLOAD_AUDIO_TASK to 2)
        override val questMultimediaTasks: List<Pair<ServiceTask, Int?>> = listOf()
        // A null weight, which the provider passes on as null.
        override val panoramasTasks: List<Pair<ServiceTask, Int?>> = listOf(TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to null)
    }

    @Test
    fun offersOnlyTheTasksOfSynchronizedDataTypes() {
        assertEquals(listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1), provider.getServiceTasks(OfflineDataType.PHOTOS))
        // Panoramas are not synchronized yet, so their task is withheld even though the provider
        // defines one.
        assertEquals(listOf<Pair<ServiceTask, Int?>>(), provider.getServiceTasks(OfflineDataType.PANORAMAS))

        preferences.synchronized += OfflineDataType.PANORAMAS
        // With photos and panoramas synchronized, the offline tasks list photos first, then
        // panoramas. The audio task, whose type is not in the set, is left out.
        assertEquals(
            listOf(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK to 1, TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK to null),
            provider.offlineDataServiceTasks
        )
    }
}
