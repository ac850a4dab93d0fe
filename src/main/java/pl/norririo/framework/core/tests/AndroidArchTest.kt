/*
 * Replaces the architecture components task executor with one that runs disk and main-thread work
 * inline on the caller, so LiveData updates arrive synchronously in plain JVM tests.
 */
package pl.norririo.framework.core.tests

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor

object AndroidArchTest {

    fun enable() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {

            override fun executeOnDiskIO(runnable: Runnable) {
                runnable.run()
            }

            override fun postToMainThread(runnable: Runnable) {
                runnable.run()
            }

            // Returning true lets LiveData's main-thread checks pass on any test thread.
            override fun isMainThread(): Boolean {
                return true
            }

        })
    }
}
