/*
 * Implements the push event contract by turning each event into a fixed message and passing it to
 * logln. Every line therefore carries the push tag and prints only in develop builds when push
 * logging was requested.
 */
package pl.norririo.framework.core_treespot_framework.logger

import android.os.Bundle

class PushLogger(pushLog: Boolean) : BaseLogger("PUSH LOGGER -> "), IPushLogger {

    init {
        // Runs after the base constructor and replaces its default of true, so passing false
        // silences every method below.
        enabled = pushLog
    }

    override fun noPushLog() {
        logln("NoPush configurations picked. Nothing happening")
    }

    override fun simplePushLog() {
        logln("SimplePush configurations picked. Notification creator will be used both foreground and background.")
    }

    override fun withPushLog() {
        logln("WithPush configurations picked. Notification creator will be used both foreground and background." +
                "Connection to treespot push from CMS will be created")
    }

    override fun tokenReceived(token: String) {
        logln("TOKEN RECEIVED $token")
    }

    override fun tokenError(message: String?) {
        logln("TOKEN RECEIVE ERROR $message")
    }

    override fun pushMessageError(message: String?) {
        logln("PUSH MESSAGE ERROR $message")
    }

    override fun pushArrived(it: Bundle) {
        val bundleText = it.toString()
        val keyset = it.keySet().toList().toString()
        // Nothing separates the two parts, so the keyset text follows the bundle text directly on
        // the same line.
        logln("PUSH MESSAGE ARRIVED Bundle = $bundleText" + "Keyset = $keyset")
    }

    override fun mismatchPush(simpleName: String) {
        logln("CLASS $simpleName MISMATCHED NOTIFICATION")
    }

    override fun pushSubscribeSuccessfully(eventName: String) {
        logln("SUBSCRIBED TO EVENT $eventName")
    }

    override fun pushSubscribeFail(eventName: String) {
        logln("FAILED TO SUBSCRIBE TO EVENT $eventName")
    }

}
