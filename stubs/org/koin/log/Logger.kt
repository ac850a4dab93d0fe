// Stand-in for Koin 1.0 (not served by any registry): the logger interface.
package org.koin.log

interface Logger {
    fun debug(msg: String)
    fun info(msg: String)
    fun err(msg: String)
}
