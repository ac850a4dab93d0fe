/*
 * Counts how many category map-marker images are present in Glide's cache, compared with the
 * number of categories that have the marker flag set. Each flagged category's marker URL is built
 * at the configured default marker size. It is requested as a file with onlyRetrieveFromCache, so
 * the check never fetches a missing image. Successes increment the counter and are logged with the
 * "marker" tag. Cache misses arrive as ExecutionException and are logged as failures. Both methods
 * query the categories again on every call.
 */
package pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.concurrent.ExecutionException

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.settings.OfflinePhotoLogger
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider
import pl.norririo.framework.treespot_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.repository.CategoryRepository

class CategoryMarkersDataProvider(private val context: Context) : PhotoDataProvider {

    private fun getCategoryList(): List<ItemCategory> {
        val categorySqlBuilder = CategorySqlBuilder().withName().withMarker()
        // Categories whose marker flag is false are dropped, so they appear in neither the cached
        // nor the total count.
        return CategoryRepository().simpleGetAndConvertItems(categorySqlBuilder.buildSql()).filter { it.marker }
    }

    override suspend fun loadCachedFilesSize(): Int {
        var numberOfCachedMarkers = 0
        val categories = getCategoryList()
        categories.forEach { category ->
            val url = UrlProvider.getCategoryMarkerUrl(category.id, BaseTreespotApplication.settings.defaultMarkerIconSize)
            try {

                // Each lookup blocks on get() in turn, so the call takes time in proportion to the
                // number of flagged categories.
                Glide.with(context)
                    .asFile()
                    .load(url)
                    .apply(RequestOptions().onlyRetrieveFromCache(true))
                        .submit(0, 0).get()
                // The counter moves only after get() returned a cached file without throwing.
                numberOfCachedMarkers++
                OfflinePhotoLogger.logSuccessLoading(url, "marker")
            } catch (e: ExecutionException) {
                // A miss is logged and the loop goes on. Exceptions other than ExecutionException
                // are not caught here and end the count.
                OfflinePhotoLogger.logFailLoading(url, "marker")
            }
        }
        return numberOfCachedMarkers
    }

    override suspend fun loadTotalFilesSize(): Int {
        return getCategoryList().size
    }
}
