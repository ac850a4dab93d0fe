/*
 * Wraps one SharedPreferences file. Reads always go to prefs; writes go through one shared editor,
 * which attemptApply applies unless isEditing is set. beginEdit, endEdit and abortEdit bracket a
 * batch: begin sets the flags, end applies or commits everything put since, and abort drops it.
 */
package pl.norririo.framework.core_database.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Base of the preference holders: subclasses declare their values with the delegates below.
 * Each write is applied at once, unless it happens inside [edit], which applies them together.
 */
open class Preferences(val prefs: SharedPreferences) {

    constructor(name: String, application: Context) :
            this(application.getSharedPreferences(name, Context.MODE_PRIVATE))

    /**
     * Lets abortEdit drop the editor that holds the aborted changes.
     */
    private val editorDelegate = ResettableLazy { prefs.edit() }

    val editor: SharedPreferences.Editor by editorDelegate

    private var isEditing = false
    private var useCommit = false

    @PublishedApi
    internal fun beginEdit(blocking: Boolean = false) {
        isEditing = true
        useCommit = blocking
    }

    @PublishedApi
    internal fun endEdit() {
        isEditing = false
        // Until this point, reads through the delegates still return the old values, because the
        // puts exist only in the editor.
        if (useCommit) editor.commit() else editor.apply()
        // Resets to the non-blocking default for the next batch.
        useCommit = false
    }

    @PublishedApi
    internal fun abortEdit() {
        isEditing = false
        useCommit = false
        // The pending changes stay in the editor, so a fresh one is taken instead.
        editorDelegate.invalidate()
    }

    private fun SharedPreferences.Editor.attemptApply() {
        if (!isEditing) apply()
    }

    inner class IntPref(val key: String, val defaultValue: Int) {
        /**
         * Each delegate reads prefs on every access, so values are never cached.
         */
        operator fun getValue(thisRef: Any?, prop: KProperty<*>): Int = prefs.getInt(key, defaultValue)
        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Int) =
                editor.putInt(key, value).attemptApply()
    }

    inner class LongPref(val key: String, val defaultValue: Long) {
        operator fun getValue(thisRef: Any?, prop: KProperty<*>): Long = prefs.getLong(key, defaultValue)
        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Long) =
                editor.putLong(key, value).attemptApply()
    }

    inner class BoolPref(val key: String, val defaultValue: Boolean) {
        operator fun getValue(thisRef: Any?, prop: KProperty<*>): Boolean = prefs.getBoolean(key, defaultValue)
        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Boolean) =
                editor.putBoolean(key, value).attemptApply()
    }

    inner class StringPref(val key: String, val defaultValue: String) {
        operator fun getValue(thisRef: Any?, prop: KProperty<*>): String =
                prefs.getString(key, defaultValue) ?: defaultValue
        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: String) =
                editor.putString(key, value).attemptApply()
    }
}
