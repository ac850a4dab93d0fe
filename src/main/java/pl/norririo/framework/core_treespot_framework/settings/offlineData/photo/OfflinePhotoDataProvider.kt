/*
 * Reports the size of offline photo data. The megabyte figure is read directly from Glide's photo
 * cache directory. The cached and total file sizes are summed over the injected PhotoDataProvider
 * list.
 */
package pl.norririo.framework.core_treespot_framework.settings.offlineData.photo

import android.content.Context
import com.bumptech.glide.Glide
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider

class OfflinePhotoDataProvider(
    private val context: Context,
    private val providers: List<PhotoDataProvider>
) : OfflineDataProvider {
    override val offlineDataType: OfflineDataType
        get() = OfflineDataType.PHOTOS

    override suspend fun loadSizeInMB(): Float {
        val cacheDir = Glide.getPhotoCacheDir(context)

        // Only the direct children of the cache directory are counted, and their byte total is
        // divided by 1048576. For example, 2621440 bytes gives 2.5. A null directory or listing
        // yields 0.
        return cacheDir?.listFiles()?.sumOf { it.length() }?.div(1024f * 1024f) ?: 0f
    }

    @Throws(InterruptedException::class)
    override suspend fun loadCachedFilesSize(): Int {
        // An empty providers list yields 0.
        return providers.sumOf { it.loadCachedFilesSize() }
    }

    override suspend fun loadTotalFilesSize(): Int {
        return providers.sumOf { it.loadTotalFilesSize() }
    }
}
