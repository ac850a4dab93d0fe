/*
 * Sealed result of fetching update data: table rows as UpdateModel items, structure as a list of
 * strings, or a failure.
 */
package pl.norririo.framework.core_database.updater

import pl.norririo.framework.core_database.updater.models.UpdateModel

/**
 * Stan pobierania danych aktualizacji
 */
sealed class DatabaseFetchResult {

    class DataFetchSuccess(val data: List<UpdateModel>) : DatabaseFetchResult()

    class SctructureFetchSuccess(val structure: List<String>) : DatabaseFetchResult()

    /**
     * Wraps the failure instead of throwing it.
     */
    class Error(val throwable: Throwable): DatabaseFetchResult()

}
