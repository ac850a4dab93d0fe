/*
 * Enumerates eight task categories as plain constants without data.
 */
package pl.norririo.framework.core.taskSystem

enum class TaskType {
    GENERAL,
    DATABASE,
    OFFLINE_PHOTOS,
    OFFLINE_MULTIMEDIA,
    MULTIMEDIA,
    MAP,
    SEND,
    LOADING_DATA
}
