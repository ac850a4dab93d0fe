/*
 * Koin module that provides a single Retrofit built from the application manager's base URL, and
 * an UpdateTimeApi singleton generated from that same Retrofit instance.
 */
package pl.norririo.framework.core_treespot_framework.networking

import org.koin.dsl.module.module
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi
import retrofit2.Retrofit

object NetworkingModule {

    val baseNetworkingModule = module {
        single<Retrofit> {
            // The base URL is read when Koin first resolves Retrofit, so the manager must be set
            // up before then.
            createDefaultRetrofit(baseUrl = BaseTreespotApplication.manager.baseUrl)
        }
        single<UpdateTimeApi> {
            get<Retrofit>().create(UpdateTimeApi::class.java)
        }
    }

    /**
     * Lets callers write NetworkingModule() to get the module.
     */
    operator fun invoke() = baseNetworkingModule

}
