// Stand-in for the push library under pelrenex.* (not served by any registry): one push message.
package pelrenex

import android.os.Bundle

class Message(private val from: String?, private val target: String?, private val payload: Bundle,
              private val notification: Notification = Notification(null, null)) {
    fun from(): String? = from
    fun target(): String? = target
    fun payload(): Bundle = payload
    fun notification(): Notification = notification

    class Notification(val title: String?, val body: String?)
}

class TokenUpdate(val token: String)
