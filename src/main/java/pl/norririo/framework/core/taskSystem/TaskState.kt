/*
 * Describes one task's report: a message, percent progress, and finished and indeterminate flags,
 * optionally built from a string resource.
 */
package pl.norririo.framework.core.taskSystem

import android.content.Context
import androidx.annotation.StringRes

data class TaskState(val message: String, var progress: Int = 0, val finished: Boolean = false, val indeterminate: Boolean = false) {

    constructor(@StringRes messageResource: Int, context: Context, finished: Boolean = false, indeterminate: Boolean = false, progress: Int = 0) :
            this(context.getString(messageResource), progress, finished, indeterminate)

    fun setProgress(number: Number, of: Number) {
        progress = calcProgress(number, of)
    }

    internal var showInProgressBar = true
    internal var showCancelButton = true

    companion object {
        /**
         * Truncates toward zero, so 1 of 3 gives 33.33 and returns 33. With of = 0 the result is
         * Int.MAX_VALUE, or 0 for 0 of 0.
         */
        fun calcProgress(number: Number, of: Number): Int =
            ((number.toDouble() / of.toDouble()) * 100.0).toInt()
    }

}
