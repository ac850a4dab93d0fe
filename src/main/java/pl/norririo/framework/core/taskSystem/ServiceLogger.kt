/*
 * Debug logging for the task service that can be switched at runtime through enabled; every
 * message goes through log under one tag.
 */
package pl.norririo.framework.core.taskSystem

import android.util.Log

object ServiceLogger {
    var enabled = true
    fun log(message: String){
        if(enabled){
            Log.d("SERVICE", "|   $message")
        }
    }

    fun logTasks(tasks: Collection<BackgroundTask>){
        tasks.forEach { task ->
            log(task.javaClass.toString())
        }
    }

    /**
     * Either argument may be null, and the message is logged only if one is given.
     */
    fun logError(throwable: Throwable? = null, message: String? = null){
        throwable?.printStackTrace()
        if(message != null) {
            logMessage(message)
        }
    }

    private fun logMessage(message: String){
        log(message)
    }
}
