/*
 * Read-write timestamps for the general data and for the bus, quest, store and content data, kept
 * by the implementing class.
 */
package pl.norririo.framework.core_database.databaseManager

/**
 * Last modification times of the stored data, one per source; zero means nothing was recorded.
 */
interface DatabaseUpdateTime {
    var lastModifiedTime: Long
    var lastModifiedBusTime: Long
    var lastModifiedQuestTime: Long
    var lastModifiedStoreTime: Long
    var lastModifiedContentTime: Long
}
