/*
 * Base for tagged loggers that print to standard output, but only in develop builds and only while
 * enabled stays true.
 */
package pl.norririo.framework.core_treespot_framework.logger

import pl.norririo.framework.core.extensions.isDevelop
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

abstract class BaseLogger(protected val TAG: String) {

    /**
     * Evaluated once when the logger is constructed, so a later change to the build flag is not
     * seen.
     */
    val isDevelop = BaseTreespotApplication.application.isDevelop()

    var enabled = true

    fun log(message: Any?) {
        if (isDevelop && enabled) {
            print("$TAG|    $message")
        }
    }

    fun logln(message: Any?) {
        if (isDevelop && enabled) {
            println("$TAG|    $message")
        }
    }

}
