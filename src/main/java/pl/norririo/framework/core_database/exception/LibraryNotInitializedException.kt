/*
 * Signals use before initialization; the message names the call to make.
 */
package pl.norririo.framework.core_database.exception

class LibraryNotInitializedException(
    cause: Throwable? = null
) : Throwable("Library wasn't initialized.\nInvoke DatabaseApplication.initialize() method in your Application class", cause)
