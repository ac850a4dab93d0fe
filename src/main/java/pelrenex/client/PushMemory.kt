/*
 * Persists push state in one private SharedPreferences file: the registration flag, the subscriber
 * token, the subscribed event names and several flags. One lazily created instance is shared
 * through getInstance. Getters read preferences directly, and setters write with apply(), whose
 * in-memory update lets a value read back at once match what was set.
 */
package pelrenex.client

import android.content.Context
import android.content.SharedPreferences
import pelrenex.client.constants.PushMemoryConstants

internal class PushMemory private constructor(context: Context) {
    companion object {
        private var memory: PushMemory? = null

        /**
         * Only the context from the first call is used, and later contexts are ignored.
         */
        internal fun getInstance(context: Context) : PushMemory {
            return if (memory == null) {
                memory = PushMemory(context)
                memory as PushMemory
            } else {
                memory as PushMemory
            }
        }
    }

    private val sharedPreferences =
        context.getSharedPreferences(PushMemoryConstants.APP_SHARED_PREF_KEY, Context.MODE_PRIVATE)

    internal val isGooglePlayServicesSupported: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.GOOGLE_PLAY_SERVICES_SUPPORT, false)

    internal fun setGooglePlayServicesSupport(supported: Boolean?) {
        val editor = getEditor()
        // A null argument throws NullPointerException here.
        editor.putBoolean(PushMemoryConstants.GOOGLE_PLAY_SERVICES_SUPPORT, supported!!)
        editor.apply()
    }

    /**
     * A missing key reads as an empty string.
     */
    internal var senderId: String
        get() = sharedPreferences.getString(PushMemoryConstants.SENDER_ID, "")!!
        set(value) = getEditor().putString(PushMemoryConstants.SENDER_ID, value).apply()


    /**
     * With no stored set, a new empty HashSet is returned.
     */
    internal val subscribedEvents: MutableSet<String>
        get() = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet())!!

    private fun getEditor(): SharedPreferences.Editor = sharedPreferences.edit()


    internal var isSubscribedToBroadcast: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.SUB_TO_BROADCAST, false)
        set(value) =
            getEditor().putBoolean(PushMemoryConstants.SUB_TO_BROADCAST, value).apply()

    /**
     * Holds the latest token stored by refreshToken, or an empty string when none has been stored.
     */
    internal var subscriberId: String
        get() = sharedPreferences.getString(PushMemoryConstants.SUBSCRIBER_ID, "")!!
        set(value) {
            val editor = getEditor()
            editor.putString(PushMemoryConstants.SUBSCRIBER_ID, value)
            editor.apply()
        }

    /**
     * Set true by register() after success and cleared by refreshToken.
     */
    internal var isRegistered: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.REGISTERED, false)
        set(value) {
            getEditor()
                .putBoolean(PushMemoryConstants.REGISTERED, value)
                .apply()
        }

    /**
     * The stored set is copied before adding, because the set from getStringSet must not be
     * changed in place; a duplicate name leaves the contents unchanged.
     */
    internal fun addSubscribedEvent(eventName: String) {
        val eventSet = mutableSetOf<String>()
        val previousSet = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet())

        eventSet.addAll(previousSet!!)
        eventSet.add(eventName)

        getEditor().putStringSet(PushMemoryConstants.EVENT_SET, eventSet)
            .apply()
    }

    /**
     * Removing a name that is not present writes the same contents back.
     */
    internal fun removeSubscribedEvent(eventName: String) {
        val previousSet = sharedPreferences.getStringSet(PushMemoryConstants.EVENT_SET, HashSet())

        val eventSet = mutableSetOf<String>()

        eventSet.addAll(previousSet!!)

        eventSet.remove(eventName)

        getEditor().putStringSet(PushMemoryConstants.EVENT_SET, eventSet)
            .apply()
    }

    internal var isBroadcastListening: Boolean
        get() = sharedPreferences.getBoolean(PushMemoryConstants.BROADCAST_LISTENING, false)
        set(value) {
            getEditor().putBoolean(PushMemoryConstants.BROADCAST_LISTENING, value)
                .apply()
        }
}
