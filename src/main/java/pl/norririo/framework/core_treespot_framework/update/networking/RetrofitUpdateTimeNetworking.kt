/*
 * Fetches the last update time through UpdateTimeApi and converts the outcome with
 * UpdateTimeResponseFactory. The call runs with the synchronous execute inside a suspend function,
 * so it blocks the thread it runs on.
 */
package pl.norririo.framework.core_treespot_framework.update.networking

import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.network.NetworkResponseFactory
import pl.norririo.framework.core_treespot_framework.update.UpdateTimeResponse
import pl.norririo.framework.core_treespot_framework.update.UpdateTimeResponseFactory

class RetrofitUpdateTimeNetworking(private val updateApi: UpdateTimeApi) : UpdateTimeNetworking {

    override suspend fun getUpdateTime(): UpdateTimeResponse {
        val networkResponseFactory: NetworkResponseFactory<UpdateTimeResponse> = UpdateTimeResponseFactory()
        return try {
            val call = updateApi.getLastUpdateTime()
            val response = call.execute()
            if (response.isSuccessful) {
                // A 2xx body goes to success parsing, and a missing body or bad JSON throws here.
                networkResponseFactory.createSuccessResponse(response.body()?.string()!!)
            } else {
                // A non-2xx response passes its error body, or an empty string if there is none.
                networkResponseFactory.createServerError(response.errorBody()?.string() ?: "")
            }
        } catch (e: Throwable) {
            networkResponseFactory.createFailure(
                RequestFailure(
                    e
                )
            )
        }
    }
}
