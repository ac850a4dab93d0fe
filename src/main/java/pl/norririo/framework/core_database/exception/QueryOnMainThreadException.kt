/*
 * Carries only an optional message, null by default, and no cause.
 */
package pl.norririo.framework.core_database.exception

class QueryOnMainThreadException(
        message: String? = null
) : Throwable(message)
