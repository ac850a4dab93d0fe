/*
 * Contract for reporting push-notification events: which push configuration was picked, token
 * results, arriving or mismatched messages, and event subscription outcomes.
 */
package pl.norririo.framework.core_treespot_framework.logger

import android.os.Bundle

interface IPushLogger {

    fun noPushLog()

    fun simplePushLog()

    fun withPushLog()

    fun tokenReceived(token: String)

    fun tokenError(message: String?)

    fun pushMessageError(message: String?)

    fun pushArrived(it: Bundle)

    fun mismatchPush(simpleName: String)

    fun pushSubscribeSuccessfully(eventName: String)

    fun pushSubscribeFail(eventName: String)

}
