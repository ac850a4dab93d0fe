// Stand-in for the push library under pelrenex.* and the messaging service behind it (Firebase Cloud
// Messaging is not served by any registry). The service is the outside part: here a message or a new
// token is handed in on this machine (deliver / refreshToken) and reaches the same receivers the real
// service would: the data receiver first, then the foreground activity or the background receiver.
package pelrenex.internal

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmReceiverUIForeground
import pelrenex.FcmRefreshTokenReceiver
import pelrenex.Message
import pelrenex.TokenUpdate
import java.util.UUID

class RxFcm {
    object Notifications {
        private var dataReceiver: FcmReceiverData? = null
        private var backgroundReceiver: FcmReceiverUIBackground? = null
        private val tokenReceivers = mutableListOf<FcmRefreshTokenReceiver>()
        private val tokens = BehaviorSubject.create<String>()
        private var foreground: Activity? = null
        private var callbacksOf: Application? = null

        fun init(application: Application, dataReceiver: FcmReceiverData, backgroundReceiver: FcmReceiverUIBackground) {
            this.dataReceiver = dataReceiver
            this.backgroundReceiver = backgroundReceiver
            // The first token is a random UUID made on this device, unlike Firebase Cloud
            // Messaging, whose tokens are issued by its servers.
            if (!tokens.hasValue()) tokens.onNext(UUID.randomUUID().toString())
            if (callbacksOf !== application) {
                callbacksOf = application
                foreground = null
                application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityResumed(activity: Activity) { foreground = activity }
                    override fun onActivityPaused(activity: Activity) { if (foreground === activity) foreground = null }
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                    override fun onActivityStarted(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {}
                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {}
                })
            }
        }

        fun onRefreshToken(receiver: FcmRefreshTokenReceiver) {
            tokenReceivers += receiver
        }

        fun currentToken(): Observable<String> = tokens.take(1)

        /** The messaging service hands in a new token for this device. */
        fun refreshToken(token: String) {
            tokens.onNext(token)
            tokenReceivers.forEach { it.onTokenReceive(Observable.just(TokenUpdate(token))) }
        }

        /** The messaging service hands in a message for this device. */
        fun deliver(message: Message) {
            val passed = dataReceiver?.onNotification(Observable.just(message)) ?: Observable.just(message)
            val activity = foreground
            if (activity is FcmReceiverUIForeground) {
                if (activity.matchesTarget(message.target())) activity.onTargetNotification(passed)
                else activity.onMismatchTargetNotification(passed)
            } else {
                backgroundReceiver?.onNotification(passed)
            }
        }
    }
}
