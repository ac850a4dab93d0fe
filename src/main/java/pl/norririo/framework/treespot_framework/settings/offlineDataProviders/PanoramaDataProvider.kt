/*
 * Reports offline storage for panorama multimedia. It loads the multimedia rows and keeps those
 * typed PANORAMA. It then checks the panorama file provider for an "<id>.jpg" or "<id>.png" file.
 * The counts are tied to the listed items. The size is not: it covers every entry in the provider
 * directory, whether or not it belongs to a panorama item.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders

import java.io.File

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.settings.model.OfflineDataType
import pl.norririo.framework.core_treespot_framework.settings.offlineData.OfflineDataProvider
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository
import pl.norririo.library.file_manager_library.FileProvider

class PanoramaDataProvider : OfflineDataProvider {

    override val offlineDataType = OfflineDataType.PANORAMAS
    val provider: FileProvider = BaseTreespotApplication.fileSettings.getFileProvider(FileType.PANORAMA)

    private fun loadPanoramaMultimedia(): List<Multimedia> {
        val builder = MultimediaSqlBuilder().withType()
        val items = MultimediaRepository().simpleGetAndConvertItems(builder.buildSql(false))
        return items.filter { it.type == MultimediaType.PANORAMA}
    }

    override suspend fun loadSizeInMB(): Float {
        // A missing path or a non-directory makes listFiles return null, which gives 0. A
        // subdirectory adds only File.length of the entry itself, not its contents. Example: three
        // files of 524288 bytes sum to 1572864 bytes, which is 1.5 MB.
        val bytes = File(provider.getPath()).listFiles()?.fold(0L) { acc, item -> acc + item.length() } ?: 0L
        // bytes per megabyte
        return bytes / 1048576f
    }

    override suspend fun loadCachedFilesSize(): Int {
        var cachedItems = 0
        for (item in loadPanoramaMultimedia()) {
            // An item with both a jpg and a png file is counted once, because the second check is
            // skipped after a hit.
            if (provider.exists("${item.id}.jpg") || provider.exists("${item.id}.png")) {
                cachedItems++
            }
        }
        return cachedItems
    }

    override suspend fun loadTotalFilesSize(): Int {
        return loadPanoramaMultimedia().size
    }
}
