/*
 * Combines database readiness flags with a replaceable task state for progress reporting.
 */
package pl.norririo.framework.core_database.updater.state

import pl.norririo.framework.core.taskSystem.TaskState

data class DatabaseUpdateState(
        val state: DatabaseState,
        var taskState: TaskState
)
