/*
 * Builds file providers on the application's internal storage, one directory per file type.
 */
package pl.norririo.framework.core_treespot_framework.file

import java.io.File

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.file_manager_library.FileProvider

class BaseFileSettings {
    /**
     * For example, FileType.AUDIO gives a provider on File("audio"), with the application as
     * context.
     */
    fun getFileProvider(fileType: FileType): FileProvider =
        FileProvider.Internal(BaseTreespotApplication.application, File(fileType.directoryName))
}
