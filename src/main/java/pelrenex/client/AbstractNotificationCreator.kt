/*
 * Builds and posts Android notifications for incoming push messages. onNotification takes the
 * first Message from the stream and passes it to the subclass's parseNotificationData. The
 * abstract getters supply the channel, colour, title and icon. createNormalNot, createUrlNot and
 * createIntentNot all start from getBaseBuilder, which makes sure the channel exists, and they end
 * in showNotification. Every notification is posted under the same ID, so each new one replaces
 * the one shown before.
 */
package pelrenex.client

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat

import io.reactivex.Observable

import pelrenex.FcmReceiverUIBackground
import pelrenex.Message

abstract class AbstractNotificationCreator():FcmReceiverUIBackground {
    abstract fun parseNotificationData(message: Message)

    abstract fun getChannelId():String
    abstract fun getBaseNotColor():Int
    abstract fun getTitle():String
    abstract fun getChannelName():String
    abstract fun getSmallIconResId():Int


    /**
     * This one ID is shared by every notification from this creator, so posting a new one replaces
     * the previous one instead of stacking.
     */
    open val UPDATE_NOTIFICATION_ID = 2

    /**
     * When this stays null, getBaseBuilder skips setLargeIcon.
     */
    open val largeIcon: Bitmap? = null

    open fun createNormalNot(context: Context, message:String) {


        return showNotification(context, getBaseBuilder(context, message).build())

    }
    /**
     * The channel is created before the builder is constructed, because the builder needs its ID.
     * Text and title come from the arguments and getTitle, and the notification auto-cancels when
     * tapped.
     */
    open fun getBaseBuilder(context: Context, message: String): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, createChannelId(context))
         .setAutoCancel(true)
                .setContentText(message)
                .setContentTitle(getTitle())

        // Only the setLargeIcon call is inside the if. Colour and small icon are set in every
        // case, despite the indentation.
        if(largeIcon!=null)
                builder.setLargeIcon(largeIcon)
                 builder .setColor(getBaseNotColor())
                 .setSmallIcon(getSmallIconResId())
        return builder
    }
     /**
      * Wraps the URL in an ACTION_VIEW intent, so tapping opens whatever app handles that Uri.
      */
     open fun createUrlNot(context: Context, message:String, url: String) {

         val browserIntent = Intent(Intent.ACTION_VIEW)
         browserIntent.data = Uri.parse(url)

         createIntentNot(context, message, browserIntent)

    }
    open fun createIntentNot(context: Context, message: String, intent: Intent){
        // The pending intent uses request code 0. Tapping the notification launches the given
        // intent as an activity.
        val pendingIntent = PendingIntent.getActivity(context,0, intent,0)
        val builder = getBaseBuilder(context, message).
                setContentIntent(pendingIntent)

        val notification= builder.build()
        return showNotification(context,notification)


    }

    /**
     * Because notify reuses UPDATE_NOTIFICATION_ID, an existing notification with that ID is
     * updated in place.
     */
    open fun showNotification(context: Context,notification: Notification){
        // Get an instance of the NotificationManager service
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Issue the notification with the notification manager.
        notificationManager.notify(UPDATE_NOTIFICATION_ID, notification)

    }

    /**
     * take(1) handles only the first emitted message, and later ones are ignored. A null
     * observable does nothing.
     */
    override fun onNotification(oMessage: Observable<Message>?) {
        oMessage?.take(1)?.subscribe { mess ->
            parseNotificationData(mess)
        }

    }

    /**
     * Runs each time a builder is made. Below API 26 it only returns the ID, which the compat
     * builder ignores there.
     */
    private fun createChannelId(context: Context): String {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             val name = getChannelName()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(getChannelId(), name, importance)

            mChannel.setLightColor(getBaseNotColor())
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE)
            val mNotificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)
        }

         return getChannelId()

    }

}
