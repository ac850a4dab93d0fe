/*
 * Robolectric tests of SimpleMediaManager loading an external file. An application context is
 * rejected, while an AppCompatActivity with storage permission granted plays a shadowed file and
 * reports its state and duration.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.Manifest
import android.media.MediaPlayer
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SimpleMediaManagerTest {

    /**
     * Only matched against the media info registered for the shadow player.
     */
    private val path = "/sdcard/audio/guide.mp3"

    @Test(expected = RuntimeException::class)
    fun externalFileNeedsAnAppCompatActivity() {
        SimpleMediaManager(RuntimeEnvironment.getApplication(), MediaPlayer()).loadExternalFileMusic(path, null)
    }

    @Test
    fun externalFileLoadsOnceStoragePermissionIsGranted() {
        // Registers a 60000 ms duration with no preparation delay; this is the duration asserted
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(60000, 0))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = SimpleMediaManager(activity, MediaPlayer())

        manager.loadExternalFileMusic(path, null)
        manager.start()
        // Idles the main looper so callbacks posted by start run before the state is read.
        shadowOf(Looper.getMainLooper()).idle()

        val info = manager.getMediaInfoObservable().blockingFirst()
        assertEquals(MediaState.RUNNING, info.state)
        assertEquals(60000, info.duration)
        manager.finish()
    }
}
