/*
 * Test helper that polls the main looper until a condition holds or time runs out.
 */
package library.admistad.pl.map_library.Clustering

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper until [done] holds, for up to ten seconds: for work that a background
 * thread (clustering, database, network) posts back to the main thread.
 */
fun awaitOnMain(done: () -> Boolean) {
    // 1000 rounds of a 10 ms sleep give the ten seconds, and done is checked right after each
    // idle.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("not done on the main looper within ten seconds")
}
