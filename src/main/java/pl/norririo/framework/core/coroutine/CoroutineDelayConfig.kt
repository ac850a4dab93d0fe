package pl.norririo.framework.core.coroutine

import kotlinx.coroutines.delay

object CoroutineDelayConfig {

    private var defaultTime = 0L

    private var isTestingEnabled = false

    /**
     * Switches every later delayBy call to the fixed defaultTime; nothing here switches it back.
     */
    fun enableTesting(defaultTime: Long = 0L) {
        this.defaultTime = defaultTime
        isTestingEnabled = true
    }

    // In testing mode every delay uses defaultTime instead of the requested time
    suspend fun delayBy(time: Long) {
        if (isTestingEnabled) {
            delay(defaultTime)
        } else {
            delay(time)
        }
    }

}
