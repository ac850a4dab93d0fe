/*
 * Turns raw response text into UpdateTimeResponse values for NetworkResponseFactory. Success JSON
 * becomes an UpdateTimeModel, error JSON becomes a RequestServerError, and a thrown exception is
 * wrapped as Failure. Each parse builds a new Moshi instance with the Kotlin reflection adapter
 * factory.
 */
package pl.norririo.framework.core_treespot_framework.update

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.error.RequestServerError
import pl.norririo.framework.core.network.NetworkResponseFactory
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

class UpdateTimeResponseFactory : NetworkResponseFactory<UpdateTimeResponse>() {

    override fun createSuccessResponse(json: String): UpdateTimeResponse {
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(UpdateTimeModel::class.java)
        // fromJson returns null for a JSON null body, and the !! then throws. Malformed JSON also
        // makes Moshi throw, and RetrofitUpdateTimeNetworking catches that and reports it as a
        // Failure.
        val updateTimeModel = adapter.fromJson(json)!!
        return UpdateTimeResponse.Success(
            updateTimeModel
        )
    }

    override fun createFailure(failure: RequestFailure): UpdateTimeResponse {
        return UpdateTimeResponse.Failure(
            failure
        )
    }

    override fun createServerError(errorJson: String): UpdateTimeResponse {
        val adapter: JsonAdapter<RequestServerError> = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(RequestServerError::class.java)
        // The caller passes an empty string when there is no error body, and Moshi throws on empty
        // input instead of returning null.
        val serverError = adapter.fromJson(errorJson)!!
        return UpdateTimeResponse.ServerError(
            serverError
        )
    }
}
