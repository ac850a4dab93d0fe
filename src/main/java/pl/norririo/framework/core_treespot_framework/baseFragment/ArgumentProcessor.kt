/*
 * Routes fragment argument values by key and type to registered functions. Callers add key and
 * function pairs through the add methods, usually inside connections, then call process. For each
 * pair whose key exists in arguments, the value is read with the getter for that list's type and
 * passed together with savedInstanceState. Lists run in a fixed order (strings, booleans, category
 * types, ints, id lists, multimedia), whatever the registration order.
 */
package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle

import kotlin.reflect.KFunction

import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.extensions.getMultimedia
import pl.norririo.framework.core_treespot_framework.types.CategoryType

class ArgumentProcessor(private val savedInstanceState: Bundle?, private val arguments: Bundle) {

    /**
     * Each function must take the list's value type and a Bundle?; process casts without checks,
     * so a function of a different shape fails only when process runs.
     */
    private val stringConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()
    private val intConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()
    private val categoryTypesConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()
    private val booleanConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()
    private val idListConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()
    private val multimediaConnections: MutableList<Pair<String, KFunction<Unit>>> = arrayListOf()


    fun process() {
        // Each connected function receives the argument value and the saved instance state.
        stringConnections.forEach {
            // Absent keys are skipped silently, so Bundle getter defaults such as false or 0 never
            // reach a function.
            if (arguments.containsKey(it.first)) {
                (it.second as (String, Bundle?) -> Unit)(arguments.getString(it.first), savedInstanceState)
            }
        }
        booleanConnections.forEach {
            if (arguments.containsKey(it.first)) {
                (it.second as (Boolean, Bundle?) -> Unit)(arguments.getBoolean(it.first), savedInstanceState)
            }
        }
        categoryTypesConnections.forEach {
            if (arguments.containsKey(it.first)) {
                // The stored string is parsed; the function must accept a null CategoryType.
                val type = arguments.getString(it.first)
                (it.second as (CategoryType?, Bundle?) -> Unit)(CategoryType.fromString(type), savedInstanceState)
            }
        }
        intConnections.forEach {
            if (arguments.containsKey(it.first)) {
                (it.second as (Int, Bundle?) -> Unit)(arguments.getInt(it.first), savedInstanceState)
            }
        }
        idListConnections.forEach {
            if (arguments.containsKey(it.first)) {
                (it.second as (ArrayList<Int>, Bundle?) -> Unit)(arguments.getIntegerArrayList(it.first), savedInstanceState)
            }
        }
        multimediaConnections.forEach {
            if (arguments.containsKey(it.first)) {
                (it.second as (Multimedia, Bundle?) -> Unit)(arguments.getMultimedia()!!, savedInstanceState)
            }
        }
    }

    /**
     * Returns this so registration and processing can be chained, as in connections { ...
     * }.process().
     */
    inline fun connections(block: ArgumentProcessor.() -> Unit): ArgumentProcessor {
        block(this)
        return this
    }

    /**
     * Duplicates are kept, so a key registered twice invokes both functions.
     */
    fun addStringConnection(connection: Pair<String, KFunction<Unit>>) {
        stringConnections.add(connection)
    }

    fun addIntConnection(connection: Pair<String, KFunction<Unit>>) {
        intConnections.add(connection)
    }

    fun addCategoryTypeConnection(connection: Pair<String, KFunction<Unit>>) {
        categoryTypesConnections.add(connection)
    }

    fun addBooleanConnection(connection: Pair<String, KFunction<Unit>>) {
        booleanConnections.add(connection)
    }

    fun addIdListConnection(connection: Pair<String, KFunction<Unit>>) {
        idListConnections.add(connection)
    }

    fun addMultimediaConnection(connection: Pair<String, KFunction<Unit>>) {
        multimediaConnections.add(connection)
    }
}
