package pl.norririo.framework.core.extensions

import com.squareup.moshi.Moshi

/**
 * Convenience function for creating Json string
 * out of any object
 * and generics support
 * creates Moshi adapter internally
 */
private inline fun <reified T> T.toJson(): String {
    val moshi = Moshi.Builder().build()
    // The adapter is looked up by the erased class of T, so generic arguments such as List<String>
    // are not seen by Moshi.
    return moshi.adapter<Any>(T::class.java).toJson(this)
}

/**
 * Convenience function for creating Json string
 * out of any object
 * and generics support
 * creates Moshi adapter internally
 * @param adapters - Moshi adapters as Any type
 *
 */
private inline fun <reified T> T.toJson(vararg adapters: Any): String {
    // Custom adapters are registered before build(); a Moshi instance cannot take new adapters
    // after it is built.
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
    adapters.forEach { moshiBuilder.add(it) }
    val moshi = moshiBuilder.build()
    return moshi.adapter<Any>(T::class.java).toJson(this)
}

/**
 * Convenience function for creating Object
 * out of any json string
 * and generics support
 * creates Moshi adapter internally
 */
private inline fun <reified T> fromJson(json: String): T {
    val moshi = Moshi.Builder().build()
    // A JSON literal null makes fromJson return null, which is cast to T without any check.
    return moshi.adapter<Any>(T::class.java).fromJson(json) as T
}

/**
 * Convenience function for creating Object
 * out of any json string and generics support
 * creates Moshi adapter internally
 * @param adapters - Moshi adapters as Any type
 *
 */
private inline fun <reified T> fromJson(json: String, vararg adapters: Any): T {
    val moshiBuilder: Moshi.Builder = Moshi.Builder()
    adapters.forEach { moshiBuilder.add(it) }
    val moshi = moshiBuilder.build()
    // Unlike the overload without adapters, a JSON null here throws a NullPointerException.
    return moshi.adapter<Any>(T::class.java).fromJson(json)!! as T
}
