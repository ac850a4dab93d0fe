/*
 * Checks NetworkResponseFactory and the executeAsResponseModel and executeAsResponseState call
 * extensions against a fake Retrofit call. The fake returns a fixed Response or throws. This
 * drives success, HTTP error and exception into their own builders or result types without any
 * network.
 */
package pl.norririo.framework.core.network

import java.io.IOException
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Test
import pl.norririo.framework.core.error.RequestFailure
import pl.norririo.framework.core.extensions.executeAsResponseModel
import pl.norririo.framework.core.extensions.executeAsResponseState
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetworkResponseFactoryTest {

    /**
     * The lambda runs on each execute and may throw to imitate a failed request. enqueue and
     * request are unsupported, and clone returns the same object.
     */
    private class FixedCall<T>(private val result: () -> Response<T>) : Call<T> {
        override fun execute() = result()
        override fun enqueue(callback: Callback<T>) = throw UnsupportedOperationException()
        override fun isExecuted() = false
        override fun cancel() {}
        override fun isCanceled() = false
        override fun clone(): Call<T> = this
        override fun request(): Request = throw UnsupportedOperationException()
        override fun timeout(): Timeout = Timeout.NONE
    }

    private fun body(text: String) = ResponseBody.create(MediaType.parse("application/json"), text)

    /**
     * Each builder prefixes its input, so the result string shows which path was taken and with
     * what text.
     */
    private val factory = object : NetworkResponseFactory<String>() {
        override fun createSuccessResponse(json: String) = "ok $json"
        override fun createServerError(errorJson: String) = "server $errorJson"
        override fun createFailure(failure: RequestFailure) = "failure ${failure.error.message}"
    }

    @Test
    fun eachOutcomeOfTheCallGoesToItsOwnBuilder() {
        assertEquals("ok {}", factory.executeAndParseCall { FixedCall { Response.success(body("{}")) } })
        // Status 400 goes to createServerError with the error body's text.
        assertEquals("server {\"e\":1}", factory.executeAndParseCall { FixedCall { Response.error(400, body("{\"e\":1}")) } })
        // An IOException from execute reaches createFailure inside a RequestFailure whose error
        // keeps the message "down".
        assertEquals("failure down", factory.executeAndParseCall { FixedCall<ResponseBody> { throw IOException("down") } })
    }

    @Test
    fun responseModelReportsTheStatusOfAFailedCall() {
        // A 404 becomes a Failure whose message names the status.
        val failed = FixedCall<String> { Response.error(404, body("")) }.executeAsResponseModel()
        assertEquals("Response error 404", (failed as ResponseModel.Failure).error.message)
        // The given lambda turns the successful body 5 into a Success holding "5".
        assertEquals("5", (FixedCall { Response.success(5) }.executeAsResponseModel { ResponseModel.Success(toString()) }
            as ResponseModel.Success).data)
    }

    @Test
    fun responseStateCarriesTheExceptionMessage() {
        // The exception's message becomes FAILURE.errorMessage, and a success maps to the SUCCESS
        // object.
        assertEquals("down", (FixedCall<String> { throw IOException("down") }.executeAsResponseState() as ResponseState.FAILURE).errorMessage)
        assertEquals(ResponseState.SUCCESS, FixedCall { Response.success("") }.executeAsResponseState())
    }
}
