/*
 * Supplies photo file sizes for a single source, which OfflinePhotoDataProvider adds up across all
 * sources.
 */
package pl.norririo.framework.core_treespot_framework.settings.offlineData.photo

interface PhotoDataProvider {
    @Throws(InterruptedException::class)
    suspend fun loadCachedFilesSize(): Int
    suspend fun loadTotalFilesSize(): Int
}
