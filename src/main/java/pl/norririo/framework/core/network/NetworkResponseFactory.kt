/*
 * Runs a Retrofit call synchronously and turns its outcome into one result type T, which a
 * subclass builds from the success body, the error body or the thrown failure.
 */
package pl.norririo.framework.core.network

import java.io.IOException
import okhttp3.ResponseBody
import pl.norririo.framework.core.error.RequestFailure
import retrofit2.Call

abstract class NetworkResponseFactory<T> {

    fun executeAndParseCall(callCreator: () -> Call<ResponseBody>): T {
        return try {
            val execute = callCreator().execute()

            if (execute.isSuccessful) {
                // A null success body throws here, so the catch below routes it to createFailure.
                createSuccessResponse(execute.body()?.string()!!)
            } else {
                createServerError(execute.errorBody()?.string() ?: "")
            }
        } catch (t: Throwable) {
            createFailure(RequestFailure(t))
        }
    }

    @Throws(IOException::class)
    abstract fun createSuccessResponse(json: String): T

    @Throws(IOException::class)
    abstract fun createServerError(errorJson: String): T

    abstract fun createFailure(failure: RequestFailure): T
}
