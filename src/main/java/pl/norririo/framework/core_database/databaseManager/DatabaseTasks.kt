/*
 * Defines the progress states shown while reading and saving the database structure. Each is built
 * once, at first access, from string resources of DatabaseApplication.application, which must
 * already be set by then.
 */
package pl.norririo.framework.core_database.databaseManager

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.R

val readingDatabaseStructureTask = TaskState(
        DatabaseApplication.application.getString(R.string.loading_structure), 0, false, true)

val savingDatabaseStructureTask = TaskState(
        DatabaseApplication.application.getString(R.string.saving_structure), 0, false, true)

/**
 * The two completion states flip the last two flags compared with the in-progress states above.
 */
val savingDatabaseFinishedTask = TaskState(
        DatabaseApplication.application.getString(R.string.saving_structure_finished), 0, true, false)

val databaseStructureIsUpToDate = TaskState(
        DatabaseApplication.application.getString(R.string.database_structure_up_to_date), 0, true, false)
