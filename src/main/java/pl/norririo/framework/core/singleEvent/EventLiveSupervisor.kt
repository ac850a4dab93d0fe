/*
 * Wraps an event; with erasing on, the synchronized getEvent returns it to only the first caller,
 * then null.
 */
package pl.norririo.framework.core.singleEvent

class EventLiveSupervisor<T>(event: T, private val shouldBeErased: Boolean = false) {

    private var eventReference: T? = event

    @Synchronized
    fun getEvent(): T? {
        val event = this.eventReference
        if (shouldBeErased) {
            this.eventReference = null
        }
        return event
    }
}
