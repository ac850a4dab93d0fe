/*
 * Hands out media managers, each backed by a new MediaPlayer. getMediaManager makes a fresh
 * manager on every call. getServiceMediaManager makes one on first use, keeps it in
 * serviceMediaManager and returns it on every later call.
 */
package github.com.coneey.rxaudiomanager

import android.content.Context
import android.media.MediaPlayer

import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {

    private var serviceMediaManager: MediaManager? = null

    /**
     * A new manager with its own player, owned by the caller.
     */
    fun getMediaManager(context: Context): SimpleMediaManager =
            SimpleMediaManager(context, MediaPlayer())

    /**
     * The one manager shared by the whole application, so only one such sound plays at a time and
     * playback outlives the screen that started it.
     */
    @Synchronized
    fun getServiceMediaManager(context: Context): MediaManager =
            serviceMediaManager ?: SimpleMediaManager(context.applicationContext, MediaPlayer())
                    .also { serviceMediaManager = it }
}
