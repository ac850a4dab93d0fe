/*
 * Turns JSON text into DatabaseFetchResult values, either as a list of strings or as a list of
 * UpdateModel objects. Each call builds its own Moshi instance and returns
 * DatabaseFetchResult.Error for any exception, including a null parse result.
 */
package pl.norririo.framework.core_database.read

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.models.UpdateModel

class TreespotParser {
    companion object {
        fun parseToStructure(readResult: String): DatabaseFetchResult {
            return try {
                // A JSON literal null makes fromJson return null, so the !! throws and the catch
                // reports it as an error.
                val structureList = Moshi.Builder().build().adapter<List<String>>(
                    Types.newParameterizedType(
                        List::class.java, String::class.java))
                    .fromJson(readResult)!!

                DatabaseFetchResult.SctructureFetchSuccess(structureList)
            } catch (throwable: Throwable) {
                DatabaseFetchResult.Error(throwable)
            }
        }

        fun parseIntoUpdateModel(result: String): DatabaseFetchResult {
            return try {
                // The Kotlin reflection factory lets Moshi build an adapter for the UpdateModel
                // class.
                val data = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<UpdateModel>>(
                        Types.newParameterizedType(
                            List::class.java, UpdateModel::class.java))
                    .fromJson(result)!!

                DatabaseFetchResult.DataFetchSuccess(data)
            } catch (throwable: Throwable) {
                DatabaseFetchResult.Error(throwable)
            }
        }
    }
}
