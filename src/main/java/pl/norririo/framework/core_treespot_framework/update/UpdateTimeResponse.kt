/*
 * Sealed result of an update-time request with three cases: a local failure wrapping
 * RequestFailure, a parsed server error, or a parsed UpdateTimeModel. Because the type is sealed,
 * callers can match all three cases exhaustively in a when expression.
 */
package pl.norririo.framework.core_treespot_framework.update

import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.error.RequestServerError
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel

sealed class UpdateTimeResponse {

    data class Failure(val requestFailure: RequestFailure) : UpdateTimeResponse()
    data class ServerError(val error: RequestServerError) : UpdateTimeResponse()
    class Success(val updateTimeModel: UpdateTimeModel) : UpdateTimeResponse() {

        companion object {
            /**
             * Builds a Success whose five model fields are all 1000L, giving tests a fixed
             * response.
             */
            fun createForTest() : UpdateTimeResponse {
                val model = UpdateTimeModel(
                    1000L,
                    1000L,
                    1000L,
                    1000L,
                    1000L
                )
                return Success(
                    model
                )
            }
        }
    }
}
