/*
 * Stores the list of color parameters as JSON in a private SharedPreferences file, using a Moshi
 * adapter for List<ParamModel>. Reading params parses the stored JSON, or the router settings'
 * default JSON when nothing is stored. Assigning params serializes the list and writes it back.
 */
package pl.norririo.framework.treespot_database.colorParams

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.lang.reflect.ParameterizedType

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.updater.models.ParamModel

object ColorParamMemory {
    const val COLOR_MEMORY_NAME = "color_memory"
    const val LIST_KEY = "list_key"
    val preferences: SharedPreferences =
        DatabaseApplication.application.getSharedPreferences(COLOR_MEMORY_NAME, Context.MODE_PRIVATE)
    /**
     * Moshi needs this runtime type because List<ParamModel> loses its element type to erasure.
     */
    val type: ParameterizedType = Types.newParameterizedType(List::class.java, ParamModel::class.java)
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    val adapter: JsonAdapter<List<ParamModel>> = moshi.adapter<List<ParamModel>>(type)
    var params: List<ParamModel> = listOf()
        // Always read from preferences, falling back to the default colors from the settings
        get() {
            val string = preferences
                .getString(LIST_KEY, DatabaseApplication.settings.routerSettings.defaultColorParamsJson)
            // A null parse result becomes an empty list.
            return adapter.fromJson(string ?: "") ?: listOf()
        }
        set(value) {
            val json=adapter.toJson(value)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getter read already sees the new JSON.
            preferences.edit().putString(LIST_KEY, json).apply()
            field = value
        }
}
