/*
 * Holds a Retrofit instance built from the application's configured base URL.
 */
package pl.norririo.framework.treespot_framework.repository

import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import retrofit2.Retrofit

class NewsCategoryRepository {
    val retrofit: Retrofit = createDefaultRetrofit(BaseTreespotApplication.manager.baseUrl)


}
