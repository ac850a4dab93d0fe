/*
 * Declares what each offline data source reports: its kind, its size in megabytes, and its cached
 * and total file sizes as whole numbers.
 */
package pl.norririo.framework.core_treespot_framework.settings.offlineData

import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType

interface OfflineDataProvider {
    val offlineDataType: OfflineDataType
    suspend fun loadSizeInMB(): Float
    /**
     * The annotation lets Java callers see that InterruptedException may propagate.
     */
    @Throws(InterruptedException::class)
    suspend fun loadCachedFilesSize(): Int
    suspend fun loadTotalFilesSize(): Int
}
