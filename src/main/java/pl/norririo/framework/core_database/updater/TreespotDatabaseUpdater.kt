/*
 * Singleton holding fixed, shared task states with Polish labels for each update phase, plus one
 * database state constant.
 */
package pl.norririo.framework.core_database.updater

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.updater.state.DatabaseState

object TreespotDatabaseUpdater {

    val updateCheckTask =
        TaskState("Sprawdzanie konieczności aktualizacji", 100)

    val updateNotNeededTask = TaskState("Aktualizacja nie była konieczna", 100)

    val parsingDataTask = TaskState("Przygotowywanie danych lokalnych", 100)

    val downloadTask = TaskState("Pobieranie danych", 100)

    /**
     * The only task built without a second argument, unlike the other four.
     */
    val errorTask = TaskState("Wystąpił błąd podczas aktualizacji")

    val successState = DatabaseState(true, true)
}
