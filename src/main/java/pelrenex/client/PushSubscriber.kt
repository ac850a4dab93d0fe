/*
 * Subscribes a subscriber to a named event, or unsubscribes it, through PushApi and records the
 * change in PushMemory. Each Single emits SUCCESS, or emits ERROR instead of failing.
 */
package pelrenex.client

import io.reactivex.Single

internal class PushSubscriber(private val pushApi: PushApi, private val pushMemory: PushMemory){
    fun subscribe(eventName : String, subscriberId: String) : Single<PushApiResult>{
        return pushApi.subscribe(subscriberId , eventName)
            .map{
                PushApiResult.SUCCESS
            }
            .doAfterSuccess {
                // This runs only after the API call succeeds, so a failed call leaves memory
                // unchanged.
                pushMemory.addSubscribedEvent(eventName)
            }
            .onErrorReturn { PushApiResult.ERROR }
    }


    fun unsubscribe(eventName : String, subscriberId: String) : Single<PushApiResult> =
        pushApi.unsubscribe(subscriberId, eventName)
            .map{ PushApiResult.SUCCESS }
            .doAfterSuccess { pushMemory.removeSubscribedEvent(eventName) }
            .onErrorReturn { PushApiResult.ERROR }
}
