/*
 * Counts how many category icon images are already held in Glide's cache, for categories whose
 * icon flag is set. For each such category it builds the icon URL at the configured default icon
 * size. It asks Glide for the file with cache-only retrieval, so a missing image is not
 * downloaded. A hit is counted and logged as success, while a miss surfaces as ExecutionException
 * and is logged as failure. The total is the number of flagged categories, so the cached and total
 * counts describe the same set.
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

class CategoryIconsDataProvider(private val context: Context) : PhotoDataProvider {

    private fun getCategoryList(): List<ItemCategory> {
        val categorySqlBuilder = CategorySqlBuilder().withIcon()
        // Only categories with the icon flag set are kept, so categories without an icon count in
        // neither result.
        return CategoryRepository().simpleGetAndConvertItems(categorySqlBuilder.buildSql()).filter { it.icon }
    }

    override suspend fun loadCachedFilesSize(): Int {
        var numberOfCachedMarkers = 0
        val categories = getCategoryList()
        categories.forEach { category ->
            val url = UrlProvider.getCategoryIconUrl(category.id, BaseTreespotApplication.settings.defaultCategoryIconSize)
            try {

                // get() blocks until Glide answers. Categories are checked one after another, so
                // the run time grows with the number of categories.
                Glide.with(context)
                    .asFile()
                    .load(url)
                    .apply(RequestOptions().onlyRetrieveFromCache(true))
                    .submit(0, 0).get()
                // This is reached only when get() returned without throwing, meaning the file came
                // from the cache.
                numberOfCachedMarkers++
                OfflinePhotoLogger.logSuccessLoading(url, "category")
            } catch (e: ExecutionException) {
                // Only ExecutionException is caught. InterruptedException, which get() may also
                // throw, leaves the method and loses the partial count.
                OfflinePhotoLogger.logFailLoading(url, "category")
            }
        }
        return numberOfCachedMarkers
    }

    override suspend fun loadTotalFilesSize(): Int {
        return getCategoryList().size
    }
}
