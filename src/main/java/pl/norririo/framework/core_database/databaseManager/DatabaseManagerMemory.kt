/*
 * Persists the database manager's state in a private SharedPreferences file. Per-database flags
 * and versions use keys made from the database name plus a suffix, such as "app1.db_structure",
 * "app1.db_data" and "app1.db_version". The group id, the last-modified timestamps and other flags
 * are delegated properties keyed by the companion constants. The setters write through apply.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import pl.norririo.framework.core_database.preferences.Preferences

class DatabaseManagerMemory(preferences: SharedPreferences) : Preferences(preferences), DatabaseUpdateTime {


    /**
     * Every instance built this way reads and writes the same preferences file, so state is shared
     * across managers.
     */
    constructor(application: Application) : this(application.getSharedPreferences("global_treespot_database_manager_preferences", Context.MODE_PRIVATE))

    fun setDatabaseStructureSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean(dataBaseName + "_structure", saved).apply()
    }

    /**
     * Returns false for a database name that has never been marked.
     */
    fun isDatabaseStructureSaved(dataBaseName: String): Boolean {
        return prefs.getBoolean(dataBaseName + "_structure", false)

    }

    fun setDatabaseDataSaved(dataBaseName: String, saved: Boolean) {
        editor.putBoolean(dataBaseName + "_data", saved).apply()
    }

    fun setDatabaseVersion(dataBaseName: String, version: Int) {
        editor.putInt(dataBaseName + "_version", version).apply()
    }

    fun isDatabaseDataSaved(dataBaseName: String): Boolean {
        return prefs.getBoolean(dataBaseName + "_data", false)
    }

    /**
     * For example, a stored version of 3 checked against 3 gives true, and checked against 4 gives
     * false.
     */
    fun isLatestDatabaseStructure(dataBaseName: String, dataBaseVersion: Int): Boolean {
        // A missing version is never treated as latest, so the structure is built before anything
        // has been stored.
        return prefs.contains(dataBaseName + "_version") &&
                dataBaseVersion == prefs.getInt(dataBaseName + "_version", 1)
    }

    /**
     * Defaults to 1, which matches the first configuration and the baseUrl index of 0.
     */
    var currentGroupId: Int by IntPref(CURRENT_GROUP_ID, 1)

    /**
     * All timestamps default to 0 until something writes them.
     */
    override var lastModifiedBusTime: Long by LongPref(LAST_MODIFIED_BUS_TIME, 0L)

    override var lastModifiedContentTime: Long by LongPref(LAST_MODIFIED_CONTENT_TIME, 0L)

    override var lastModifiedQuestTime: Long by LongPref(LAST_MODIFIED_QUEST_TIME, 0L)

    override var lastModifiedStoreTime: Long by LongPref(LAST_MODIFIED_STORE_TIME, 0L)

    override var lastModifiedTime: Long by LongPref(LAST_MODIFIED_TIME, 0L)

    /**
     * Defaults to true; nothing in this class sets it.
     */
    var isFirstDatabase: Boolean by BoolPref(IS_FIRST_DATABASE, true)

    @Deprecated("Check PlannerInterferer, that value may be negative event if planner is created")
    var isPlannerCreated: Boolean by BoolPref(IS_PLANNER_CREATED, false)

    /**
     * Preference keys for the delegated properties; changing one orphans any value already stored
     * under the old key.
     */
    companion object {

        const val LAST_MODIFIED_QUEST_TIME = "last_modified_quest_time"
        const val LAST_MODIFIED_STORE_TIME = "last_modified_store_time"
        const val LAST_MODIFIED_CONTENT_TIME = "last_modified_content_time"
        const val LAST_MODIFIED_BUS_TIME = "last_modified_bus_time"
        const val LAST_MODIFIED_TIME = "last_modified_time"

        const val IS_FIRST_DATABASE = "is_first_database"
        const val IS_PLANNER_CREATED = "is_planner_created"
        const val CURRENT_GROUP_ID = "current_group_id"

    }
}
