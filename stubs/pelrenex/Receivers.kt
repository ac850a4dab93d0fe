// Stand-in for the push library that the code names under pelrenex.* (an RxFcm-style wrapper of
// Firebase Cloud Messaging, not served by any registry): the receiver interfaces it calls back.
package pelrenex

import io.reactivex.Observable

/** Sees every message first; what it returns goes on to the UI receivers. */
interface FcmReceiverData {
    fun onNotification(oMessage: Observable<Message>): Observable<Message>
}

/** Gets the messages that arrive while no activity of the app is in the foreground. */
interface FcmReceiverUIBackground {
    fun onNotification(oMessage: Observable<Message>?)
}

/** An activity that gets the messages arriving while it is in the foreground. */
interface FcmReceiverUIForeground {
    fun onTargetNotification(oMessage: Observable<Message>?)
    fun onMismatchTargetNotification(oMessage: Observable<Message>?)
    fun matchesTarget(key: String?): Boolean
}

fun interface FcmRefreshTokenReceiver {
    fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>)
}
