/*
 * Holds the coroutine contexts for IO, main-thread and default work, each starting as the matching
 * Dispatchers value; enableTesting replaces all three with one scope's context, so work runs
 * there.
 */
package pl.norririo.framework.core.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {

    var IO: CoroutineContext = Dispatchers.IO
        private set
    var main: CoroutineContext = Dispatchers.Main
        private set
    var Default: CoroutineContext = Dispatchers.Default
        private set

    fun enableTesting(coroutineScope: CoroutineScope) {
        IO = coroutineScope.coroutineContext
        main = coroutineScope.coroutineContext
        Default = coroutineScope.coroutineContext
    }

}
