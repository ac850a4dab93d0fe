/*
 * Nullable last-modified times as Longs: one general field and four for separate categories.
 */
package pl.norririo.framework.core_database.updater.models

data class UpdateTimeModel(
    val lastModifiedTime: Long?,
    val lastModifiedBusTime: Long?,
    val lastModifiedQuestTime: Long?,
    val lastModifiedStoreTime: Long?,
    val lastModifiedContentTime: Long?
)
