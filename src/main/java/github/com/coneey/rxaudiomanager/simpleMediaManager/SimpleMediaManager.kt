/*
 * Implements MediaManager as a thin front for InternalMediaPlayer, which by default is built from
 * the given player and context and does all the playback work. Every call is passed straight
 * through, except loading from external storage, which first needs a runtime storage permission
 * and so an AppCompatActivity context. Callers see media state only through the observable the
 * internal player exposes.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.Manifest
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

import androidx.appcompat.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo

import io.reactivex.Observable

class SimpleMediaManager(
        private val context: Context,
        player: MediaPlayer,
        private val internalMediaPlayer: InternalMediaPlayer = InternalMediaPlayer(player,context)
) : MediaManager {
    /**
     * Returns before the file is loaded, because loading waits for the permission result; if
     * permission is denied, the player is left untouched and no error is raised.
     */
    override fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes?) {
        if (context is AppCompatActivity){
            // Loads the file only once storage read permission has been granted
            RxPermissions(context)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .take(1)
                    .subscribe { granted ->
                        if (granted) {
                            internalMediaPlayer.loadExternalFileMusic(filePath,attributes)
                        }
                    }
            return
        }
        // Reached only when the context is not an AppCompatActivity, the type RxPermissions is
        // built from here.
        throw RuntimeException("Context has to be AppCompatActivity!")

    }

    override fun finish() {
        internalMediaPlayer.finish()
    }

    override fun getMediaInfoObservable(): Observable<MediaInfo> {
        return internalMediaPlayer.getMediaInfoObservable()
    }

    override fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes?) {
        internalMediaPlayer.loadInternalFileMusic(filePath,attributes)
    }

    override fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes?) {
        internalMediaPlayer.loadResourceMusic(resourceId,attributes)
    }

    override fun loadStreamMusic(url: String, attributes: AudioAttributes?) {
        internalMediaPlayer.loadStreamMusic(url,attributes)
    }

    override fun pause() {
        internalMediaPlayer.pause()
    }

    override fun reset() {
        internalMediaPlayer.reset()
    }

    override fun resume() {
        internalMediaPlayer.resume()
    }

    override fun seekTo(millisecond: Int) {
        internalMediaPlayer.seekTo(millisecond)
    }

    override fun start() {
        internalMediaPlayer.start()
    }

    override fun stop() {
        internalMediaPlayer.stop()
    }
}
