/*
 * Holds one shared progress state for image downloads, with a localized message and determinate
 * progress.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

val downloadingPhotoTask = TaskState(
    message = BaseTreespotApplication.getString(R.string.download_images),
    indeterminate = false
)
