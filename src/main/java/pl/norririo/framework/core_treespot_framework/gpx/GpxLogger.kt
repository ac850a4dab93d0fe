/*
 * Writes GPX download, file creation and removal messages through BaseLogger's logln under the GPX
 * tag. Each message names the file, creation and download also name its parent directory, and a
 * failure appends the throwable's text.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import java.io.File
import pl.norririo.framework.core_treespot_framework.logger.BaseLogger

object GpxLogger : BaseLogger("GPX") {

    fun logDownloading(file: File) {
        logln("Downloading ${file.name} to ${file.parent}")
    }

    fun logCreatingFile(file: File) {
        logln("Creating file ${file.name} in ${file.parent}")
    }

    fun logDownloadSuccess(file: File) {
        logln("Downloading GPX ${file.name} succeed")
    }

    fun logDownloadFailure(file: File, e: Throwable) {
        logln("Downloading GPX ${file.name} failed error $e")
    }

    fun logRemovingFile(file: File) {
        logln("Removing GPX ${file.name}")
    }

}
