/*
 * Holds string keys for stored push state. The companion object lets callers read them as
 * PushMemoryConstants.X without implementing the interface.
 */
package pelrenex.client.constants

interface PushMemoryConstants {



    companion object{
        val APP_SHARED_PREF_KEY = "PUSH_MEMORY"
        val GOOGLE_PLAY_SERVICES_SUPPORT = "GOOGLE_PLAY_SERVICES_SUPPORT"
        val SUBSCRIBER_ID = "SUBSCRIBER_ID"
        val SENDER_ID = "SENDER_ID"
        val EVENT_SET = "EVENT_SET"
        val BROADCAST_LISTENING = "BROADCAST_LISTENING"
        val SUB_TO_BROADCAST = "SUB_TO_BROADCAST"
        val REGISTERED = "REGISTERED"
    }

}
