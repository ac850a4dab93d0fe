/*
 * Shared string keys, exposed as compile-time constants through the companion object.
 */
package pl.norririo.framework.core.constants

interface CoreConstants {

    companion object {
        const val INDEX = "INDEX"
        const val TITLE = "title"
        const val URL = "URL"
        const val VERSION = "version"
        const val HTML = "HTML"

    }
}
