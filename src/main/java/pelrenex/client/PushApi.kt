/*
 * Declares the form-encoded POST endpoints under basePushUrl. Each returns the raw ResponseBody as
 * a Single, so FcmPushFacade judges success only by whether the call errors.
 */
package pelrenex.client

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

// Connection layer to backend
interface PushApi {
    @POST("$basePushUrl/subscribe")
    @FormUrlEncoded
    fun subscribe(@Field("subscriber") token: String, @Field("event") event: String): Single<ResponseBody>

    /**
     * proto defaults to "fcm", so FcmPushFacade sends only the token.
     */
    @POST("$basePushUrl/register")
    @FormUrlEncoded
    fun register(@Field("token") token: String, @Field("proto") lang: String = "fcm"): Single<ResponseBody>

    @POST("$basePushUrl/unsubscribe")
    @FormUrlEncoded
    fun unsubscribe(@Field("subscriber") token: String, @Field("event") event: String): Single<ResponseBody>

    @POST("$basePushUrl/ping")
    @FormUrlEncoded
    fun ping(@Field("token") token: String): Single<ResponseBody>

    @POST("$basePushUrl/subscriptions")
    @FormUrlEncoded
    fun subscriptions(@Field("token") token: String): Single<ResponseBody>

}
