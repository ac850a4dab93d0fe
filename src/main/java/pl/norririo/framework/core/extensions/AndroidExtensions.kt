/*
 * Gathers blocking I/O helpers for a connectivity check, asset reading and synchronous Retrofit
 * calls. For the calls, a success, an HTTP error and a thrown exception all end up as a
 * ResponseModel or ResponseState value instead of propagating.
 */
package pl.norririo.framework.core.extensions

import android.annotation.SuppressLint
import android.content.res.AssetManager

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.IOException

import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState

import retrofit2.Call

@SuppressLint("MissingPermission")
fun checkInternetConnection(): Single<Boolean> = ReactiveNetwork.checkInternetConnectivity()
    .subscribeOn(Schedulers.io())

// The result starts with a newline and every line is followed by one.
@Throws(IOException::class)
fun AssetManager.getFileAsString(fileName: String): String {
    val stringBuilder = StringBuilder()
    // The newline goes in before any content, so an empty asset gives a single newline.
    stringBuilder.append("\n")
    BufferedInputStream(open(fileName)).bufferedReader().use { reader ->
        reader.lineSequence().forEach {
            stringBuilder.append(it)
            stringBuilder.append("\n")
        }
    }
    return stringBuilder.toString()
}

inline fun <T, R> Call<T>.executeAsResponseModel(mapper: T.() -> ResponseModel<R>): ResponseModel<R> =
    try {
        // execute() runs the request synchronously on the calling thread.
        val response = execute()
        // A successful response with a null body throws at !!, which the catch turns into a
        // Failure, and a 404 gives a Failure with "Response error 404".
        if (response.isSuccessful) response.body()!!.mapper()
        else ResponseModel.Failure(Throwable("Response error ${response.code()}"))
    } catch (e: Throwable) {
        e.printStackTrace()
        ResponseModel.Failure(e)
    }

fun <T> Call<T>.executeAsResponseModel(): ResponseModel<T> = try {
    val response = execute()
    if (response.isSuccessful)
        ResponseModel.Success(response.body()!!)
    else ResponseModel.Failure(Throwable("Response error ${response.code()}"))
} catch (e: Throwable) {
    e.printStackTrace()
    ResponseModel.Failure(e)
}

fun <T> Call<T>.executeAsResponseState(): ResponseState = try {
    val response = execute()
    if (response.isSuccessful)
        ResponseState.SUCCESS
    else ResponseState.FAILURE("Response error ${response.code()}")
} catch (e: Throwable) {
    e.printStackTrace()
    // Any exception, including one from execute, becomes FAILURE with its localized message, or
    // with toString when that is null.
    ResponseState.FAILURE(e.localizedMessage ?: e.toString())
}
