/*
 * Base class for hooks that run custom work against a DatabaseCreator, each carrying a Type and a
 * sequence number that this class only stores. Callers invoke interfer, which always runs
 * beforeInterfer and then doInterfer, unless executeOnce is set and the tag is already recorded.
 * Run status is kept per tag in private shared preferences, so it survives restarts.
 */
package pl.norririo.framework.core_database.main

import android.app.Application
import android.content.Context
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.databaseCreator.DatabaseCreator

abstract class DatabaseInterferer(val type: Type, val tag: String,
                                  val executeOnce: Boolean = true,
                                  val sequence: Int = 0) {

    fun interfer(creator: DatabaseCreator) {
        beforeInterfer()
        // With executeOnce false the hook runs on every call. Otherwise a recorded tag blocks it,
        // so interferers sharing a tag block each other after the first one runs.
        if (!executeOnce || !Memory.wasExecuted(tag)) {
            doInterfer(creator)
            Memory.setExecuted(tag, true)
        }
    }

    open fun beforeInterfer() {}

    protected abstract fun doInterfer(creator: DatabaseCreator)

    companion object Memory {
        const val PREFERENCES_NAME = "database_interferer_memory"

        // Read lazily, so DatabaseApplication.application must be set before the first memory
        // lookup.
        val context: Application by lazy { DatabaseApplication.application }
        val preferences by lazy { context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE) }

        fun setExecuted(tag: String, executed: Boolean = true) {
            preferences.edit().putBoolean(tag, executed).apply()
        }

        fun wasExecuted(tag: String): Boolean {
            return preferences.getBoolean(tag, false)
        }
    }

    enum class Type {
        BEFORE_STRUCTURE_CREATED, AFTER_STRUCTURE_CREATED
    }
}
