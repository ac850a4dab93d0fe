/*
 * Fixed general-type control tasks, parcelized for extras; the notification buttons send CANCEL
 * and RETRY.
 */
package pl.norririo.framework.core.taskSystem

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ServiceTaskConstants(override val key: String, override val type: TaskType): ServiceTask {
    START_ALL("startAllAction", TaskType.GENERAL),
    CANCEL("cancel", TaskType.GENERAL),
    RETRY("retry", TaskType.GENERAL)
}
