/*
 * Push receiver that logs each incoming notification and the first token update through the
 * application's shared logger. Notification messages pass through unchanged. Logging is a side
 * effect attached to the streams.
 */
package pl.norririo.framework.core_treespot_framework.notification

import android.app.Application
import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pelrenex.FcmReceiverUIBackground
import pelrenex.Message
import pelrenex.TokenUpdate
import pelrenex.client.PushReceiver

open class TreespotPushDataReceiver : PushReceiver {

    override fun register(
        application: Application,
        backgroundReceiver: FcmReceiverUIBackground
    ) {
        super.register(application, backgroundReceiver)
    }

    /**
     * Returns the same stream with logging attached. Logging runs only when something subscribes
     * to the result and each message is emitted.
     */
    override fun onNotification(oMessage: Observable<Message>): Observable<Message> =
        oMessage
            .doOnNext {
                println("PUSH ${it.from()} AND ${it.target()}")
                BaseTreespotApplication.logger.pushArrived(it.payload())
            }


    override fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>) {
        // Only the first token update is logged, after which the subscription completes. An error
        // before that is logged with its message.
        oTokenUpdate.take(1)
            .subscribe(
                { BaseTreespotApplication.logger.tokenReceived(it.token) },
                { BaseTreespotApplication.logger.tokenError(it.message) }
            )
    }

}
