/*
 * Builds a Retrofit client for the given base URL that logs its HTTP traffic, lets calls return
 * RxJava 2 types and converts JSON with Moshi using Kotlin reflection.
 */
package pl.norririo.framework.core_database.staticFactory

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

fun createDefaultRetrofit(baseUrl: String): Retrofit {
    val interceptor = HttpLoggingInterceptor()
    // BODY level logs headers plus full request and response bodies.
    interceptor.level = HttpLoggingInterceptor.Level.BODY

    val client = OkHttpClient.Builder()
        .addInterceptor(interceptor).build()

    val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
}
