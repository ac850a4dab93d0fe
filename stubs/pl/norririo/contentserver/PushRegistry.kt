// Stand-in for the app's content server (part of ContentServer): the push backend behind push/api.
package pl.norririo.contentserver

import java.util.concurrent.ConcurrentHashMap

/**
 * Registered push tokens and the events each subscriber listens to, kept in memory for the
 * server's lifetime.
 */
class PushRegistry {
    private val protocols = ConcurrentHashMap<String, String>()
    private val events = ConcurrentHashMap<String, MutableSet<String>>()

    fun register(token: String, proto: String) {
        protocols[token] = proto
    }

    fun isRegistered(token: String) = protocols.containsKey(token)

    fun subscribe(subscriber: String, event: String) {
        events.getOrPut(subscriber) { ConcurrentHashMap.newKeySet() }.add(event)
    }

    fun unsubscribe(subscriber: String, event: String) {
        events[subscriber]?.remove(event)
    }

    fun subscriptions(subscriber: String): List<String> = events[subscriber]?.sorted() ?: listOf()
}
