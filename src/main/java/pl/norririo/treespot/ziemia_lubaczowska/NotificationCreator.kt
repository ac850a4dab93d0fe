/*
 * Turns push messages into notifications: a payload with a url key yields a url notification,
 * anything else one that opens SplashActivity. Both use the message body as text, or an empty
 * string when it is null. Channel id, channel name and title are read from app string resources;
 * the parent's base builder gets a logo large icon added.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color

import androidx.core.app.NotificationCompat

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.ziemia_lubaczowska.splash.SplashActivity

import pelrenex.Message
import pelrenex.client.AbstractNotificationCreator

object NotificationCreator : AbstractNotificationCreator() {
    override fun getChannelId(): String =
        BaseTreespotApplication.application.getString(R.string.channel_id)
    override fun getTitle(): String =
        BaseTreespotApplication.application.getString(R.string.app_name)
    /**
     * The app name serves as both the title and the channel name.
     */
    override fun getChannelName(): String =
        BaseTreespotApplication.application.getString(R.string.app_name)

    override fun parseNotificationData(it: Message) {
        if(it.payload().containsKey("url"))
            createUrlNot(
                BaseTreespotApplication.application,
                it.notification().body ?: "",
                it.payload().getString("url"))
        else createIntentNot(
            BaseTreespotApplication.application,
            it.notification().body ?: "",
            Intent(BaseTreespotApplication.application, SplashActivity::class.java)
        )
    }

    override fun getBaseBuilder(
        context: Context,
        message: String
    ): NotificationCompat.Builder {
        val builder = super.getBaseBuilder(context, message)
        // The logo bitmap is decoded anew on every call and set after the parent builder's own
        // settings.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.logo))
        return builder
    }


    override fun getBaseNotColor(): Int =
        Color.BLUE
    override fun getSmallIconResId(): Int =
         R.drawable.notification_icon
}
