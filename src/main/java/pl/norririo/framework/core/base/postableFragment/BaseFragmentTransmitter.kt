package pl.norririo.framework.core.base.postableFragment

import androidx.fragment.app.Fragment

/**
 * Base class for fragment transmitter, which allows for posting various lifecycle-related tasks
 * (like `onStart`, `onStop`, etc.) to a fragment, while ensuring the tasks are executed after
 * the fragment’s method has been called. Tasks are stored and executed later when the fragment’s
 * lifecycle methods are invoked. This helps in synchronizing the execution of various tasks
 * with the fragment's lifecycle.
 * @param fragment the fragment instance that the transmitter will interact with.
 */
open class BaseFragmentTransmitter<F : Fragment>(fragment: F?) {
    /**
     * Once true, it stays true; tasks posted afterwards bypass the list and run immediately on the
     * fragment.
     */
    var methodExecuted = false
    val fragmentRunnables: MutableList<(F) -> Unit> = mutableListOf()
    var fragment: F? = fragment

    /**
     * Adds a task to be executed after the fragment’s lifecycle method has been called.
     * If the method has already been executed, the task will run immediately.
     *
     * @param method the task to perform on the fragment.
     * @return the fragment if it is of type [T], `null` otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : F> post(noinline method: T.() -> Unit): T? =
        fragment?.let {
            // A fragment that is not a T gets no task and the call returns null, so callers can
            // detect a type mismatch.
            if (it is T) {
                if (!methodExecuted)
                    // The cast is unchecked, but the type check above ensures the stored task only
                    // ever receives this T instance.
                    fragmentRunnables.add(method as F.() -> Unit)
                else
                    method.invoke(it)
                // Returned whether the task was queued or already run.
                it

            } else
                null
        }

    /**
     * Executes all the tasks that were posted to the fragment’s lifecycle method.
     * This method iterates over all stored tasks and runs them on the fragment instance.
     */
    fun runAndClear() {
        // With the fragment released, queued tasks are discarded without running, yet the list is
        // still cleared and the flag set.
        fragment?.let { self ->
            // Walked by index, so a task posted from inside a task is queued and run by this loop.
            var index = 0
            while (index < fragmentRunnables.size) fragmentRunnables[index++].invoke(self)
        }
        // Clearing after the loop keeps each task from running twice on a later call.
        clear()
        methodExecuted = true
    }


    /**
     * Clears all the stored tasks.
     */
    internal fun clear() {
        fragmentRunnables.clear()
    }

    /**
     * Clears all tasks and removes the reference to the fragment, allowing the fragment to be garbage collected.
     */
    fun clearAndDestroy() {
        fragmentRunnables.clear()
        fragment = null
    }
}
