/*
 * Holds the settings used to open and fill the local SQLite database. Every value has a default
 * except the API base address and the interferer list, which callers must supply.
 */
package pl.norririo.framework.core_database.main

import android.database.sqlite.SQLiteDatabase

data class DatabaseConfiguration(val dataBaseFactory: SQLiteDatabase.CursorFactory? = null,
                                 val dataBaseVersion: Int = 1,
                                 val groupdId: Int = 1,
                                 val dataBaseName: String = "treespot.db",
                                 val databaseStructureFile: String = "structure.json",
                                 val databaseDataFile: String = "database.json",
                                 val apiBaseAddress: String,
                                 val databaseInterferers: List<DatabaseInterferer>,
                                 val preferencesName: String = "database_manager_preferences") {
    companion object {
        /**
         * Kept in the companion, so this file name is the same for every configuration and cannot
         * be set per instance.
         */
        const val UPDATE_TIME_JSON_NAME = "update_time.json"
    }
}
