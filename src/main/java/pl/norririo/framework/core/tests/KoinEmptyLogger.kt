/*
 * Koin logger that drops debug and info messages and prints only errors to standard error.
 */
package pl.norririo.framework.core.tests

import org.koin.log.Logger

class KoinEmptyLogger : Logger {

    override fun debug(msg: String) {

    }

    override fun err(msg: String) {
        System.err.println("(KOIN)::[e] $msg")
    }

    override fun info(msg: String) {

    }
}
