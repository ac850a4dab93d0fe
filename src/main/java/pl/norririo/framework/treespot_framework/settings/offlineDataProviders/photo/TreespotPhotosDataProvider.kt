/*
 * Reports how many image records exist and how many of them Glide can serve from its cache without
 * a network request. Both counts come from the same repository query filtered to images. The
 * cached count builds a picture URL for each photo at the default photo size, asks Glide for the
 * file with cache-only options, and treats an ExecutionException as not cached. Batches run on the
 * IO dispatcher inside coroutineScope, so a failure that escapes one batch cancels the others.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.concurrent.ExecutionException

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import pl.norririo.framework.core.coroutine.DispatcherProvider
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.OfflinePhotoLogger
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_framework.repository.MultimediaRepository

class TreespotPhotosDataProvider(
    private val context: Context,
) : PhotoDataProvider {

    /**
     * Queries the multimedia records and keeps only IMAGE items. Each loader calls it afresh, so
     * the two counts can disagree if the data changes between calls.
     */
    private fun getPhotoList(): List<Multimedia> {
        return MultimediaRepository().simpleGetAndConvertItems(
            MultimediaSqlBuilder()
                .withType()
                .buildSql(false)
        ).filter { it.type == MultimediaType.IMAGE }
    }

    // Counts photos already present in Glide's cache, checking them in parallel batches of 100
    override suspend fun loadCachedFilesSize(): Int = coroutineScope {
        // Cache-only makes Glide fail instead of downloading when a file is missing, so this check
        // never fetches a photo.
        val glideRequestOptions = RequestOptions()
            .onlyRetrieveFromCache(true)
        val glideInstance = Glide.with(context)

        // For example, 250 photos give three async batches of 100, 100 and 50, and each batch
        // checks its photos one after another.
        val deferreds = getPhotoList()
            .chunked(100)
            .map { listOfPhotos ->
                async(DispatcherProvider.IO) {
                    val listOfAvailableOfflineFiles = listOfPhotos.map { photo ->
                        val url = UrlProvider.getItemPictureUrl(
                            id = photo.id,
                            size = BaseTreespotApplication.settings.defaultPhotoSize
                        )

                        try {
                            // get() blocks the IO thread until Glide answers. Only
                            // ExecutionException is caught, so any other exception escapes and
                            // cancels the whole scope.
                            glideInstance
                                .asFile()
                                .load(url)
                                .apply(glideRequestOptions)
                                .submit(0, 0)
                                .get()
                            OfflinePhotoLogger.logSuccessLoading(url, "normal photo")
                            true
                        } catch (e: ExecutionException) {
                            OfflinePhotoLogger.logFailLoading(url, "normal photo")
                            false
                        }
                    }

                    return@async listOfAvailableOfflineFiles
                }
            }

        val allAvailableOfflineFiles = mutableListOf<Boolean>()
        deferreds.forEach {
            allAvailableOfflineFiles.addAll(it.await())
        }

        // Counts the true entries, so an empty photo list yields 0.
        allAvailableOfflineFiles.filter { it }.size
    }

    /**
     * Counts the same image list that loadCachedFilesSize walks, so it is the total for that
     * cached count.
     */
    override suspend fun loadTotalFilesSize(): Int {
        return getPhotoList().size
    }
}
