/*
 * Contract that FcmPushFacade fulfils; each operation reports its outcome as a Single of
 * PushApiResult.
 */
package pelrenex.client

import io.reactivex.Single
import java.util.Locale

// An abstraction over the PushApi
interface PushFacade {
    fun refreshToken(token: String, locale: Locale)

    fun subscribeToEvent(eventName: String): Single<PushApiResult>

    fun subscribeToBroadcast(): Single<PushApiResult>

    fun unsubscribeEvent(eventName: String): Single<PushApiResult>

    fun register(): Single<PushApiResult>

    fun getSubscribedEvents(): Set<String>
}
