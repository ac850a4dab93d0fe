/*
 * Reports how much of the audio-guide multimedia is stored offline. It loads the multimedia rows,
 * keeps the sound entries, and matches each id against an "<id>.mp3" file in the audio file
 * provider's directory. Each method re-runs the query, so no state is kept between calls.
 * loadSizeInMB sums the bytes of matching files only, while the two count methods give cached
 * entries against all entries.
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

class AudioDataProvider : OfflineDataProvider {

    override val offlineDataType = OfflineDataType.AUDIO_GUIDE_MULTIMEDIA
    val provider: FileProvider = BaseTreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)

    private fun loadAudioMultimedia(): List<Multimedia> {
        val builder = MultimediaSqlBuilder().withType()
        val items = MultimediaRepository().simpleGetAndConvertItems(builder.buildSql(false))
        // The type filter runs in memory after every multimedia row is loaded, so rows of other
        // types are fetched and then dropped.
        return items.filter { it.type == MultimediaType.SOUND}
    }

    override suspend fun loadSizeInMB(): Float {
        val ids = loadAudioMultimedia().map { "${it.id}.mp3" }
        // listFiles returns null when the path is missing or not a directory, which gives 0. Files
        // whose names are not "<id>.mp3" for a sound item are not counted. For example, two
        // matching files of 1048576 bytes each give 2.0 MB.
        val bytes = File(provider.getPath()).listFiles()?.filter { file -> ids.contains(file.name) }?.fold(0L) { acc, file -> acc + file.length() } ?: 0L
        // bytes per megabyte
        return bytes / 1048576f
    }

    override suspend fun loadCachedFilesSize(): Int {
        val items = loadAudioMultimedia()
        var cachedItems = 0
        for (item in items) {
            // The check is by exact file name, so an item stored under another extension counts as
            // not cached.
            if (provider.exists("${item.id}.mp3")) {
                cachedItems++
            }
        }
        return cachedItems
    }

    override suspend fun loadTotalFilesSize(): Int {
        return loadAudioMultimedia().size
    }
}
