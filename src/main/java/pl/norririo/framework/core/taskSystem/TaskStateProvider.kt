/*
 * Builds ready-made finished task states from string resources for a general error, a retry and no
 * internet. The retry and no-internet states are also marked indeterminate.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Context
import pl.norririo.framework.core.R

object TaskStateProvider {
    fun getErrorTask(context: Context): TaskState
            = TaskState(R.string.error_occurred, context, finished = true)

    fun getRetryTask(context: Context): TaskState
            = TaskState(R.string.attempt_to_resume_update, context, finished = true, indeterminate = true)

    fun noInternetErrorTask(context: Context): TaskState
            = TaskState(R.string.no_internet_connection, context, finished = true, indeterminate = true)
}
