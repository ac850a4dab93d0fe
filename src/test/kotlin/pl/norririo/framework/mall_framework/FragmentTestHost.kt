/*
 * Shows a framework fragment inside a real Robolectric activity, then pumps the main looper until
 * a check on its screen holds.
 */
package pl.norririo.framework.mall_framework

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Hosts a fragment of the framework in an activity, as an app on the framework shows it. */
object FragmentTestHost {

    fun <F : Fragment> show(fragment: F): F {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, because AppCompatActivity rejects a non-AppCompat theme
        // once onCreate runs.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.setup().get()
        // commitNow adds the fragment synchronously, so its view exists when show returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Lets the main thread run what the database threads posted to it until the check holds. */
    fun idleUntil(check: () -> Boolean) {
        // At most 400 rounds with a 25 ms pause, about 10 s of waiting before failing. The pause
        // gives other threads time to post their results.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(25)
        }
        throw AssertionError("The screen did not show the data in time")
    }
}
