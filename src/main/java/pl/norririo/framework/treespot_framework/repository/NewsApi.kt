/*
 * Declares the Retrofit endpoints for news, news categories and single articles. Each call returns
 * an RxJava Single of the decoded reply.
 */
package pl.norririo.framework.treespot_framework.repository

import io.reactivex.Single
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.treespot_framework.news.News
import pl.norririo.framework.treespot_framework.news.NewsCategoryJson
import pl.norririo.framework.treespot_framework.news.NewsJson
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface NewsApi {
    /**
     * The language path segment defaults to the current locale's string form when callers omit it.
     */
    @GET("{lang}/api/news")
    fun getNews(@Path("lang") lang: String = LanguageManager.currentLocale.toString()): Single<NewsJson>

    /**
     * Uses the same path as getNews and adds the category as a query parameter.
     */
    @GET("{lang}/api/news")
    fun getNewsWithCategory(@Path("lang") lang : String = LanguageManager.currentLocale.toString(), @Query("category") categoryId: Int) : Single<NewsJson>

    /**
     * Unlike the news list, this path has no language prefix.
     */
    @GET("api/newsCategories")
    fun getNewsCategories(): Single<NewsCategoryJson>

    @GET("api/item/{id}")
    fun getNewsArticle(@Path("id") id: Int?):Single<News>
}
