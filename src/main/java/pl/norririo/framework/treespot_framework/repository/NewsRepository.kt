/*
 * Fetches news categories, news lists and single articles through NewsApi, subscribing each
 * request on the io scheduler. For categories and lists, a reply whose status is not "OK" becomes
 * an IllegalStateException, so callers see it as an error.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.news.News
import pl.norririo.framework.treespot_framework.news.NewsCategory
import pl.norririo.framework.treespot_framework.news.SimpleNews
import retrofit2.Retrofit

class NewsRepository {
    val retrofit: Retrofit = createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)

    val api = retrofit.create(NewsApi::class.java)

    /**
     * The lambda given to the relay maps every Boolean event to a fresh category request;
     * flatMapSingle lets overlapping requests run at once.
     */
    val newsCategorySubjectRelay = BiRxRelay<Boolean, List<NewsCategory>> { event ->
        event.subscribeOn(Schedulers.io())
                .flatMapSingle {
                    loadCategoriesFromApi()
                }
    }

    fun loadCategoriesFromApi(): Single<List<NewsCategory>> {
        return api.getNewsCategories()
                .subscribeOn(Schedulers.io())
                .map {
                    // For example, a status of "ERROR" ends the Single with
                    // IllegalStateException("ERROR"); a null status gives the message "null".
                    when (it.status) {
                        "OK" -> it.categories
                        else -> throw IllegalStateException(it.status.toString())
                    }
                }
    }

    fun loadItemsListFromApi(categoryId: Int = -1): Single<List<SimpleNews>> {
        return when {
            // The default value -1 requests news of all categories; any other value is sent as the
            // category query parameter.
            categoryId == -1 -> api.getNews()
            else -> api.getNewsWithCategory(categoryId = categoryId)
        }
                .subscribeOn(Schedulers.io())
                .map {
                    when (it.status) {
                        "OK" -> it.news
                        else -> throw IllegalStateException(it.status.toString())
                    }
                }
    }

    /**
     * The article is returned as decoded, with no status check.
     */
    fun loadItemFromApi(id: Int):Single<News>{
        return api.getNewsArticle(id).subscribeOn(Schedulers.io()).doOnSuccess {  }
    }
}
