/*
 * Keeps a set of name strings in shared preferences under the single key CACHE, with methods to
 * check membership, add, remove and clear. Each change copies the stored set before editing it,
 * because the set returned by getStringSet must not be modified. The new set is then written back
 * asynchronously with apply.
 */
package pl.norririo.framework.core_treespot_framework.util

import pl.norririo.framework.core_database.preferences.Preferences
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

class ApplicationCache : Preferences(
        "BASE_APPLICATION_PREFERENCES",
        BaseTreespotApplication.application
) {

    companion object {

        const val CACHE = "BASE_APPLICATION_CACHE"
    }

    fun contains(name: String): Boolean {
        val cache = prefs.getStringSet(CACHE, HashSet<String>())
        return cache.contains(name)
    }

    fun add(name : String) {
        val cache = prefs.getStringSet(CACHE, HashSet<String>())!!
        val newCache = HashSet(cache)
        newCache.add(name)
        editor.putStringSet(CACHE, newCache).apply()
    }

    fun remove(name: String) {
        val cache = prefs.getStringSet(CACHE, HashSet<String>())!!
        val newCache = HashSet(cache)
        newCache.remove(name)
        editor.putStringSet(CACHE, newCache).apply()
    }

    fun clear() {
        editor.putStringSet(CACHE, emptySet<String>()).apply()
    }
}
