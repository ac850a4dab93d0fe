/*
 * Shared string constants for the broadcast event name and the empty-token placeholder.
 */
package pelrenex.client.constants

object PushLibConstants {
    const val BROADCAST_EVENT : String = "broadcast"
    const val EMPTY_TOKEN : String = "emptyToken"
}
