/*
 * Implements PushFacade on top of RxFcm and the Retrofit-built PushApi, keeping registration and
 * event state in the shared PushMemory. Every public operation reads tokenStream, maps the token
 * to an API call or a stored answer, takes the first result and turns any error into ERROR. The
 * two init blocks run in order, so tokenStream exists before the foreground observer uses it. A
 * token refresh stores the new token and clears isRegistered, and register() sets it again once
 * the backend accepts a token.
 */
package pelrenex.client

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.internal.RxFcm
import java.util.Locale
import java.util.concurrent.TimeUnit

internal open class FcmPushFacade(application: Application,
                             retrofit: Retrofit,
                             dataReceiver: FcmReceiverData,
                             backgroundPushReceiver: FcmReceiverUIBackground,
                             locale: Locale) : PushFacade {

    /**
     * Process-wide singleton, so this facade shares registration and event state with every other
     * PushMemory user.
     */
    private val pushMemory: PushMemory = PushMemory.getInstance(application)
    val pushApi: PushApi = retrofit.create(PushApi::class.java)
    /**
     * Event subscribe and unsubscribe calls are handed to this object with the same API and
     * memory.
     */
    private var pushSubscriber: PushSubscriber = PushSubscriber(pushApi, pushMemory)

    internal val tokenStream: Observable<String>

    init {
        // The sentinel goes first and the debounce lets a real token replace it: a token arriving
        // 150 ms after subscription suppresses "emptyToken", but one arriving at 300 ms lets the
        // sentinel through, and first() then sees only the sentinel.
        tokenStream =
            RxFcm.Notifications.currentToken()
                .startWith("emptyToken")
                .debounce(200L, TimeUnit.MILLISECONDS)
    }

    init {
        RxFcm.Notifications.init(application, dataReceiver, backgroundPushReceiver)
        // Each refreshed token is stored and registered with the locale given to the constructor.
        RxFcm.Notifications.onRefreshToken {
            it.subscribe {
                refreshToken(it.token, locale)
            }
        }

        // Each return to the foreground pings the backend with the current token. The observer is
        // added on the main thread, which the lifecycle requires (push is set up off it).
        AndroidSchedulers.mainThread().scheduleDirect {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onComingToForeground() {
                // A new subscription is made on each resume, and only a real token leads to a
                // ping.
                tokenStream.subscribeBy(
                    onError = {
                        it.printStackTrace()
                        println("ERROR")
                    },
                    onNext = {
                        println("TOKEN $it")
                        if (it != "emptyToken") {
                            println("PINGING")
                            // A failed ping is only printed.
                            pushApi.ping(it).subscribeBy(onError = { it.printStackTrace() })
                        }
                    })
            }
        })
        }
    }

    // When the token is refreshed the new token has to be registered
    override fun refreshToken(token: String, locale: Locale) {
        // Clearing isRegistered makes the next register() call contact the backend again instead
        // of answering SUCCESS from memory.
        pushMemory.subscriberId = token
        pushMemory.isRegistered = false

        // The new token is sent to the backend off the calling thread; isRegistered stays false
        // until register() succeeds.
        pushApi.register(token).subscribeOn(Schedulers.io()).subscribeBy(onError = { it.printStackTrace() })
    }

    /**
     * An event already in memory answers SUCCESS without a network call, even when only the
     * sentinel token is available; otherwise handleEventSubscription decides. first(ERROR) covers
     * a stream that completes empty, and onErrorReturnItem turns failures into ERROR, so the
     * returned Single does not signal an error.
     */
    override fun subscribeToEvent(eventName: String): Single<PushApiResult> =
        tokenStream
            .flatMapSingle { token ->
                when {
                    // The registered event is already subscribed, noop
                    pushMemory.subscribedEvents.contains(eventName) -> Single.just(PushApiResult.SUCCESS)
                    else -> handleEventSubscription(token, eventName)
                }
            }
            .first(PushApiResult.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)

    override fun subscribeToBroadcast(): Single<PushApiResult> {
        // Broadcast is handled as an ordinary event under this name, so it is stored in the same
        // event set.
        val broadcastEvent = "broadcast"
        return subscribeToEvent(broadcastEvent)
    }

    /**
     * Unlike subscribeToEvent there is no memory check: the sentinel gives ERROR and every real
     * token goes to PushSubscriber.
     */
    override fun unsubscribeEvent(eventName: String): Single<PushApiResult> {
        return tokenStream
            .flatMapSingle { token ->
                when (token) {
                    "emptyToken" -> Single.just(PushApiResult.ERROR)
                    else -> handleEventUnsubscribe(token, eventName)
                }
            }
            .first(PushApiResult.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)
    }

    override fun register(): Single<PushApiResult> {

        return tokenStream.flatMapSingle { token ->
            when {
                // A stored registration answers SUCCESS without using the token, even when it is
                // the sentinel.
                pushMemory.isRegistered -> Single.just(PushApiResult.SUCCESS)
                else -> handleRegister(token)
            }
        }
            .first(PushApiResult.ERROR)
            .doAfterSuccess {
                // The flag is written before the result moves to the main thread, and a SUCCESS
                // from the stored flag just writes true again.
                if (it == PushApiResult.SUCCESS)
                    pushMemory.isRegistered = true
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)
    }

    /**
     * The set is read from preferences on each call.
     */
    override fun getSubscribedEvents(): MutableSet<String> = pushMemory.subscribedEvents

    private fun handleEventUnsubscribe(token: String, eventName: String): Single<PushApiResult> {
        return pushSubscriber.unsubscribe(eventName, token)
    }

    private fun handleEventSubscription(token: String, eventName: String): Single<PushApiResult> {
       return when (token) {
            "emptyToken" -> Single.just(PushApiResult.ERROR)
            else -> pushSubscriber.subscribe(eventName, token)
        }
    }

    private fun handleRegister(token: String): Single<PushApiResult> {
        return when (token) {
            "emptyToken" -> Single.just(PushApiResult.ERROR)
            else -> pushApi.register(token)
                .map { PushApiResult.SUCCESS }
        }
    }
}
