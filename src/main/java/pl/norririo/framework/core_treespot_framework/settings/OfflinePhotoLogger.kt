/*
 * Writes one line to BaseLogger, under the name OFFLINE_PHOTO, telling whether loading a URL for a
 * type succeeded or failed.
 */
package pl.norririo.framework.core_treespot_framework.settings

import pl.norririo.framework.core_treespot_framework.logger.BaseLogger

object OfflinePhotoLogger : BaseLogger("OFFLINE_PHOTO") {

    fun logSuccessLoading(url: String, type: String) {
        logln("Loading success for $type: $url")
    }

    fun logFailLoading(url: String, type: String) {
        logln("Loading fail for $type: $url")
    }
}
