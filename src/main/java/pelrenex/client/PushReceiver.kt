/*
 * Gives an object that receives push data and token refreshes a default way to register itself
 * with RxFcm.
 */
package pelrenex.client

import android.app.Application
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmRefreshTokenReceiver
import pelrenex.internal.RxFcm

interface PushReceiver : FcmReceiverData, FcmRefreshTokenReceiver {
    fun register(application: Application, backgroundReceiver: FcmReceiverUIBackground) {
        RxFcm.Notifications.init(application, this, backgroundReceiver)
        // Runs after init, and this same object also receives refreshed tokens.
        RxFcm.Notifications.onRefreshToken(this)
    }
}
