/*
 * Opens the configured database through Anko's managed helper and adds schema probes. onCreate and
 * onUpgrade are empty, so table creation and migration happen elsewhere. checkIfOnWorkerThread
 * throws when called on the main looper's thread, which lets callers guard their queries.
 */
package pl.norririo.framework.core_database.main

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import pl.norririo.framework.core_database.exception.QueryOnMainThreadException
import pl.norririo.framework.core_database.extensions.getIndexFromTreespotColumn

class TreespotDatabaseHelper(ctx: Context, configuration: DatabaseConfiguration)
    : ManagedSQLiteOpenHelper(ctx,
        configuration.dataBaseName, configuration.dataBaseFactory, configuration.dataBaseVersion) {

    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun checkIfOnWorkerThread() {
        val isOnMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (isOnMainThread) {
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
        }
    }

    fun hasColumn(table: String, column: String): Boolean {
        // LIMIT 0 returns no rows but still exposes the column names, so the probe reads no data.
        val cursor = readableDatabase.rawQuery("SELECT * FROM $table LIMIT 0", null)
        // Any exception from the lookup, not only a missing column, yields false. The finally
        // block closes the cursor on both paths.
        return try {
            // Column lookup throws when the column does not exist
            cursor.getIndexFromTreespotColumn(column)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            cursor.close()
        }
    }

    fun hasTable(table: String): Boolean {
        // Matches any sqlite_master entry whose tbl_name is the table, including its indexes and
        // triggers. The name is bound as an argument.
        val cursor = readableDatabase.rawQuery("SELECT name FROM sqlite_master WHERE tbl_name=?", arrayOf(table))
        val isTableCreated = cursor.count > 0
        cursor.close()
        return isTableCreated
    }

}
